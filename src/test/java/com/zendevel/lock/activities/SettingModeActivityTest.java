/*
 * Exercises the mode picker screen. Tapping a list row stores the mode and closes the screen, and
 * a toggle card reflects whether the ListenTopService accessibility service is enabled in secure
 * settings. setAccessibility writes both values the check depends on, the global enabled flag and
 * the colon-separated service list. Tests can then move between enabled and disabled states.
 */
package com.zendevel.lock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.zendevel.lock.AppTestCase;
import com.zendevel.lockscreen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingModeActivityTest extends AppTestCase {

    private void setAccessibility(int enabled, String services) {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, enabled);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services);
    }

    @Test
    public void tappedModeIsSavedAppliedAndClosesTheScreen() {
        dao.setIconOnOff(true);
        deliverServiceIntents();
        // The onothers broadcast leaves the button hidden, so picking a mode can be seen to bring
        // it back.
        app.sendBroadcast(new Intent("com.lockscreen.service.action.onothers"));
        deliverServiceIntents();
        assertFalse(buttonShown());

        SettingModeActivity modes = Robolectric.setupActivity(SettingModeActivity.class);
        ListView list = (ListView) modes.findViewById(R.id.setting_mode_list);
        // The list holds three modes, and row 1 is the one tapped.
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        assertEquals(1, dao.getMode());
        assertTrue(modes.isFinishing());
        deliverServiceIntents();
        // The button shows again only after the intents sent for the chosen mode are delivered.
        assertTrue(buttonShown());
    }

    @Test
    public void accessibilityToggleMirrorsTheServiceAndOpensSettings() {
        SettingModeActivity modes = Robolectric.setupActivity(SettingModeActivity.class);
        ToggleButton toggle = (ToggleButton) modes.findViewById(R.id.accessibility_sw);
        assertEquals(View.VISIBLE, modes.findViewById(R.id.accessibility_card_container).getVisibility());
        assertFalse(toggle.isChecked());
        // Creating the screen while the service is disabled starts no activity by itself.
        assertNull(shadowOf(app).getNextStartedActivity());

        modes.findViewById(R.id.accessibility_container).performClick();
        // Tapping the card container opens the system accessibility settings.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        setAccessibility(1, "com.zendevel.lockscreen/com.zendevel.lock.activities.ListenTopService");
        // The settings intent from the click is cleared first, so the null check below proves that
        // the rebuilt screen, whose toggle comes up checked, starts nothing.
        shadowOf(app).clearNextStartedActivities();
        modes = Robolectric.buildActivity(SettingModeActivity.class).setup().get();
        assertTrue(((ToggleButton) modes.findViewById(R.id.accessibility_sw)).isChecked());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serviceCountsAsEnabledOnlyWhenSwitchedOnAndListed() {
        SettingModeActivity modes = Robolectric.setupActivity(SettingModeActivity.class);
        // The service list is split on colons and matched case-insensitively, so the second entry
        // counts even with an upper-cased package.
        setAccessibility(1, "a/b.X:COM.ZENDEVEL.LOCKSCREEN/com.zendevel.lock.activities.ListenTopService");
        // The check reads secure settings at call time, since the activity was created before they
        // were written.
        assertTrue(modes.isAccessibilityServiceEnabled());
        // A listed service does not count while the global accessibility flag is 0.
        setAccessibility(0, "com.zendevel.lockscreen/com.zendevel.lock.activities.ListenTopService");
        assertFalse(modes.isAccessibilityServiceEnabled());
        // An entry with extra characters after the class name does not match, so matching is on
        // whole entries, not prefixes.
        setAccessibility(1, "a/b.X:com.zendevel.lockscreen/com.zendevel.lock.activities.ListenTopServiceX");
        assertFalse(modes.isAccessibilityServiceEnabled());
    }
}
