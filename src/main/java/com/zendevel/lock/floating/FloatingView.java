package com.zendevel.lock.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The floating lock button: a window a finger can drag around. A tap without a drag goes on to
 * the held layout's click listener.
 */
public class FloatingView extends FrameLayout {
    /**
     * The button's side at size 100%, in dp.
     */
    private static final int NORMAL_SIZE_DP = 56;

    final WindowManager.LayoutParams windowParams;
    /**
     * Set by FloatingController while the window is in the WindowManager.
     */
    boolean added;

    private final WindowManager windowManager;
    private final int touchSlop;
    private boolean overMargin;
    private boolean dragging;
    private float downRawX, downRawY;
    private int downX, downY;

    public FloatingView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int side = sideForSize(100);
        windowParams = new WindowManager.LayoutParams(side, side, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
    }

    /**
     * Percent of the normal size, 100 being the normal size.
     */
    public void setSize(int size) {
        windowParams.width = sideForSize(size);
        windowParams.height = windowParams.width;
        moveTo(windowParams.x, windowParams.y);
    }

    /**
     * Percent of full opacity.
     */
    public void setAlpha(int alpha) {
        setAlpha(alpha / 100f);
    }

    public void setSizeAndAlpha(int size, int alpha) {
        setSize(size);
        setAlpha(alpha);
    }

    /**
     * True lets the button be dragged up to half its side past the screen's edges; false keeps it
     * wholly on screen, and pulls it back if it is out.
     */
    public void setOverMargin(boolean overMargin) {
        this.overMargin = overMargin;
        moveTo(windowParams.x, windowParams.y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    /**
     * Notes where a touch went down, and once the finger has moved past the touch slop, which
     * makes it a drag rather than a tap, moves the window with it. True while dragging.
     */
    private boolean track(MotionEvent event) {
        int dx = (int) (event.getRawX() - downRawX);
        int dy = (int) (event.getRawY() - downRawY);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            downX = windowParams.x;
            downY = windowParams.y;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
            if (dragging) {
                moveTo(downX + dx, downY + dy);
            }
        }
        return dragging;
    }

    private int sideForSize(int size) {
        return (int) (NORMAL_SIZE_DP * getResources().getDisplayMetrics().density * size / 100);
    }

    /**
     * Places the window at x, y within the bounds the margin setting allows.
     */
    private void moveTo(int x, int y) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int side = windowParams.width;
        int margin = overMargin ? side / 2 : 0;
        windowParams.x = Math.max(-margin, Math.min(x, metrics.widthPixels - side + margin));
        windowParams.y = Math.max(-margin, Math.min(y, metrics.heightPixels - side + margin));
        if (added) {
            windowManager.updateViewLayout(this, windowParams);
        }
    }
}
