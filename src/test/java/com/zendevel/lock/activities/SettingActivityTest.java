/*
 * Drives the settings screen under Robolectric and checks that its size bar, alpha bar and margin
 * row change the floating button live and also store values through dao. Each test calls open()
 * and then moves a bar or clicks a row. deliverServiceIntents must run after each change before
 * the button's window or alpha is read. The stored value is checked separately, because a bar
 * writes to dao only when tracking stops.
 */
package com.zendevel.lock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendevel.lock.AppTestCase;
import com.zendevel.lock.floating.FloatingView;
import com.zendevel.lockscreen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends AppTestCase {
    private SettingActivity settings;
    private FloatingView button;

    /**
     * The icon is on, the service shows the button, and the settings screen is open.
     */
    private void open() {
        // The icon must be on before anything starts. The first deliverServiceIntents call lets
        // floatingView() return the button, and the second follows setupActivity so that whatever
        // the screen sends on start-up is handled before a test reads the button.
        dao.setIconOnOff(true);
        deliverServiceIntents();
        button = floatingView();
        settings = Robolectric.setupActivity(SettingActivity.class);
        deliverServiceIntents();
    }

    private SeekBar bar(int id) {
        return (SeekBar) settings.findViewById(id);
    }

    private String label(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private WindowManager.LayoutParams window() {
        return (WindowManager.LayoutParams) button.getLayoutParams();
    }

    /**
     * Button side at 100% size is 56 dp in pixels, truncated toward zero; at density 1.5 that is
     * 84.
     */
    private int normalSide() {
        return (int) (56 * app.getResources().getDisplayMetrics().density);
    }

    /**
     * Down time and event time are both now, and the final 0 is the meta state.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * A finger goes down on the button, moves by dx, dy, and lifts.
     */
    private void drag(float dx, float dy) {
        // Two move steps, halfway and then full, come between down and up, and the up event
        // repeats the final position.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10 + dx / 2, 10 + dy / 2));
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy));
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10 + dx, 10 + dy));
    }

    @Test
    public void storedValuesPlaceTheBarsAndBannerShows() {
        open();
        // Stored size 100 sits at progress 10 and stored alpha 80 at progress 14, which matches
        // the DimensionUtils conversions in steps of 5.
        assertEquals(10, bar(R.id.setting_size_sb).getProgress());
        assertEquals("100%", label(R.id.setting_size_tv_second));
        assertEquals(14, bar(R.id.setting_alpha_sb).getProgress());
        assertEquals("80%", label(R.id.setting_alpha_tv_second));
        // The banner is checked through the parent of adsView, so it is the container's visibility
        // that must be VISIBLE.
        assertEquals(View.VISIBLE, ((View) settings.findViewById(R.id.adsView).getParent()).getVisibility());
    }

    @Test
    public void sizeBarResizesLiveAndSavesOnRelease() {
        open();
        SeekBar size = bar(R.id.setting_size_sb);
        // Progress 14 maps to 50 + 14 × 5 = 120 percent.
        size.setProgress(14);
        assertEquals("120%", label(R.id.setting_size_tv_second));
        deliverServiceIntents();
        // The arithmetic is integer: with an 84-pixel side, 84 × 120 / 100 = 100 pixels. The
        // stored size is still 100 here, because setProgress alone does not call
        // onStopTrackingTouch.
        assertEquals(normalSide() * 120 / 100, window().width);
        assertEquals(100, dao.getSize());
        // Calling the registered listener's onStopTrackingTouch, as lifting the finger would, is
        // what writes 120 to dao.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(120, dao.getSize());
    }

    @Test
    public void alphaBarFadesLiveAndSavesOnRelease() {
        open();
        SeekBar alpha = bar(R.id.setting_alpha_sb);
        // Level 4 maps to 10 + 4 × 5 = 30 percent, and the button shows alpha 0.3 before anything
        // is saved.
        alpha.setProgress(4);
        assertEquals("30%", label(R.id.setting_alpha_tv_second));
        deliverServiceIntents();
        assertEquals(0.3f, button.getAlpha(), 0.001f);
        assertEquals(80, dao.getAlpha());
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        assertEquals(30, dao.getAlpha());
    }

    @Test
    public void marginRowLetsTheButtonPastTheEdgeAndBack() {
        open();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int side = window().width;
        // A drag far past either edge is clamped. With the margin off, x stays between 0 and width
        // minus the button side.
        drag(-5000, 40);
        assertEquals(0, window().x);
        drag(10000, 0);
        assertEquals(width - side, window().x);

        // Clicking the whole row flips the margin setting, and deliverServiceIntents passes it to
        // the button before the next drag.
        settings.findViewById(R.id.setting_overmargin_container).performClick();
        assertTrue(dao.isMarginOnOff());
        deliverServiceIntents();
        drag(10000, 0);
        // With the margin on, half the button may leave the screen. A 1080-pixel screen with an
        // 84-pixel side gives a right limit of 1038 and a left limit of -42.
        assertEquals(width - side / 2, window().x);
        drag(-20000, 0);
        assertEquals(-side / 2, window().x);

        // Clicking the switch itself flips the setting back. After delivery, the button left at
        // -side/2 is pulled back to x 0 without a drag.
        settings.findViewById(R.id.setting_overmargin_sw).performClick();
        assertFalse(dao.isMarginOnOff());
        deliverServiceIntents();
        assertEquals(0, window().x);
    }

    @Test
    public void marginIsSavedButNotSentWhileIconIsOff() {
        // open() is not called here, so the icon keeps its default off state.
        settings = Robolectric.setupActivity(SettingActivity.class);
        // Services started while the activity was set up are cleared, so the null check below sees
        // only what the margin click starts.
        shadowOf(app).clearStartedServices();
        settings.findViewById(R.id.setting_overmargin_container).performClick();
        assertTrue(dao.isMarginOnOff());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
