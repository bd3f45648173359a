package com.zendevel.lock.floating;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Puts one FloatingView on screen in an overlay window. The window is added on the first show
 * and only made visible or gone afterwards, until release removes it.
 */
public class FloatingController {

    public static class ViewParams {
        public float scale = 1f;
    }

    private final WindowManager windowManager;
    private FloatingView view;

    public FloatingController(Context context, ViewCallback callback) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Throws when the window cannot be added, for example without the overlay permission.
     */
    public void show(FloatingView floatingView, ViewParams viewParams) {
        floatingView.setScaleX(viewParams.scale);
        floatingView.setScaleY(viewParams.scale);
        show(floatingView);
    }

    public void show(FloatingView floatingView) {
        if (!floatingView.added) {
            windowManager.addView(floatingView, floatingView.windowParams);
            floatingView.added = true;
            view = floatingView;
        }
        floatingView.setVisibility(View.VISIBLE);
    }

    public void hide(FloatingView floatingView) {
        floatingView.setVisibility(View.GONE);
    }

    public void release() {
        if (view != null) {
            view.added = false;
            windowManager.removeView(view);
            view = null;
        }
    }
}
