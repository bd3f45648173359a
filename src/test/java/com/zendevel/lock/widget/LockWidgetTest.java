/*
 * Creates a home-screen widget with theme 6 stored and device admin granted. It then checks that
 * the widget image follows the theme and that a tap on the widget button locks the screen.
 */
package com.zendevel.lock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zendevel.lock.AppTestCase;
import com.zendevel.lockscreen.R;

import org.junit.Test;

public class LockWidgetTest extends AppTestCase {

    @Test
    public void widgetShowsThemeAndTapLocks() {
        grantAdmin();
        dao.setTheme(6);
        // Theme 6 is stored before the widget is created, so the first render must already show
        // ic_touch_19.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(LockWidgetProvider.class, R.layout.floating_widget);
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
        ImageView image = (ImageView) view.findViewById(R.id.widget_image);
        assertEquals(R.drawable.ic_touch_19, shadowOf(image.getDrawable()).getCreatedFromResId());

        view.findViewById(R.id.widget_button).performClick();
        // Idling the main looper lets the work queued by the tap finish before locked() is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locked());
    }
}
