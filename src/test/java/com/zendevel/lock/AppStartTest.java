/*
 * Checks a cold start end to end: the settings row the application wrote on its first start, the
 * FloatingService start it queued, the floating button that service puts up once the icon is
 * turned on, and the main screen that the launcher intent opens. Each stage prints what it found,
 * so a run shows what came up.
 */
package com.zendevel.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.zendevel.lock.activities.FloatingService;
import com.zendevel.lock.activities.MainActivity;
import com.zendevel.lock.floating.FloatingView;
import com.zendevel.lockscreen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 1, and the README's start command: the app starts as the launcher starts it and prints what
 * came up.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void firstStartWritesDefaultsAndServiceAppliesThem() {
        // These are the first-start defaults. Alpha 80 is what later shows on the button as 0.8.
        assertEquals(0, dao.getTheme());
        assertEquals(100, dao.getSize());
        assertEquals(80, dao.getAlpha());
        assertEquals(0, dao.getMode());
        assertFalse(dao.isIconOnOff());
        assertFalse(dao.isShakeOnOff());
        assertEquals(5, dao.getShakeSensitive());
        assertFalse(dao.isMarginOnOff());
        // peek leaves the intent queued, so deliverServiceIntents below still hands this start to
        // the service.
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(FloatingService.class.getName(), started.getComponent().getClassName());
        System.out.println("Application started; settings row: theme " + dao.getTheme() + ", size " + dao.getSize()
                + ", alpha " + dao.getAlpha() + ", mode " + dao.getMode() + "; service started: " + started.getComponent());

        // Only the DAO changes here. The button is expected only after the queued start intent
        // reaches the service.
        dao.setIconOnOff(true);
        deliverServiceIntents();
        FloatingView button = floatingView();
        assertTrue(buttonShown());
        // 80 percent becomes 0.8 because FloatingView.setAlpha(int) divides by 100.
        assertEquals(0.8f, button.getAlpha(), 0.001f);
        ImageView background = (ImageView) button.findViewById(R.id.chatheadview_bg);
        assertEquals(R.drawable.theme1, shadowOf(background.getDrawable()).getCreatedFromResId());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Two activities of this package answer the launcher intent, so MainActivity is then built
        // by explicit class.
        assertEquals(2, app.getPackageManager().queryIntentActivities(launch, 0).size());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch.setClass(app, MainActivity.class)).setup().get();
        ToggleButton icon = (ToggleButton) main.findViewById(R.id.show_icon_sw);
        assertTrue(icon.isChecked());
        System.out.println("Launcher opened " + main.getLocalClassName() + " titled '" + main.getTitle()
                + "'; floating button on: " + icon.isChecked() + ", shown: " + buttonShown());
    }
}
