/*
 * Taps the main screen's rows and checks what each one does: saving to the DAO, changes that
 * FloatingService applies once deliverServiceIntents runs, store, share, mail and uninstall
 * intents, and dialogs. The field initializer builds a fresh MainActivity for each test instance,
 * after the application has started.
 */
package com.zendevel.lock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendevel.lock.AppTestCase;
import com.zendevel.lock.utils.SettingsStore;
import com.zendevel.lockscreen.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestCase {
    /**
     * Built as JUnit constructs the test, before the test body runs, so intents from its setup are
     * already queued.
     */
    private final MainActivity main = Robolectric.setupActivity(MainActivity.class);

    private void tap(int id) {
        // performClick runs the click listener synchronously, so its effects can be asserted on
        // the next line.
        main.findViewById(id).performClick();
    }

    private Intent nextActivity() {
        // Each call removes the intent it returns and yields null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    private Dialog dialog() {
        // This is the most recently created dialog, so after a second tap it is the new one.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void iconRowSavesAndShowsOrHidesTheButton() {
        deliverServiceIntents();
        // The container row turns the icon on and the switch turns it off. Each change shows on
        // the button only after deliverServiceIntents.
        tap(R.id.show_icon_container);
        assertTrue(dao.isIconOnOff());
        deliverServiceIntents();
        assertTrue(buttonShown());
        assertEquals(0.8f, floatingView().getAlpha(), 0.001f);
        tap(R.id.show_icon_sw);
        assertFalse(dao.isIconOnOff());
        deliverServiceIntents();
        assertFalse(buttonShown());
    }

    @Test
    public void shakeSwitchLocksOnlyWhileOnEvenAfterSettingChanges() {
        // A settings change made while shake is off must not start listening, so even a reading of
        // about 39.8 m/s² leaves the phone unlocked. Once shake is on, a settings change must keep
        // it on, and a reading of about 22.8 locks.
        grantAdmin();
        deliverServiceIntents();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        ((SeekBar) settings.findViewById(R.id.setting_size_sb)).setProgress(12);
        deliverServiceIntents();
        assertFalse(shakeListening());
        shake(30);
        assertFalse(locked());

        tap(R.id.show_shake_container);
        assertTrue(dao.isShakeOnOff());
        ((SeekBar) settings.findViewById(R.id.setting_size_sb)).setProgress(14);
        deliverServiceIntents();
        shake(13);
        assertTrue(locked());

        // Tapping the switch turns shake off, so listening must stop.
        tap(R.id.show_shake_sw);
        deliverServiceIntents();
        assertFalse(dao.isShakeOnOff());
        assertFalse(shakeListening());
    }

    @Test
    public void sensitivityBarLabelsAndSetsThresholdOnRelease() {
        grantAdmin();
        tap(R.id.show_shake_container);
        deliverServiceIntents();
        SeekBar bar = (SeekBar) main.findViewById(R.id.show_shake_sb);
        // Moving the bar updates its label at once, but the DAO keeps 5 until the finger lifts.
        bar.setProgress(8);
        assertEquals("8", ((TextView) main.findViewById(R.id.show_shake_option_tv_second)).getText().toString());
        assertEquals(5, dao.getShakeSensitive());
        // Calling the listener's onStopTrackingTouch directly stands for the finger lifting off
        // the bar.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(8, dao.getShakeSensitive());
        deliverServiceIntents();
        // At sensitivity 8, one reading of about 17.81 locks. At the default 5 in
        // FloatingServiceTest, the same reading did not.
        shake(8);
        assertTrue(locked());
    }

    @Test
    public void addWidgetRowShowsTutorialUntilOk() {
        // The tutorial dialog stays open until its OK button is tapped.
        tap(R.id.add_widget_container);
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.add_widget_tutor),
                ((TextView) dialog.findViewById(R.id.alert_dialog_title)).getText().toString());
        dialog.findViewById(R.id.alert_dialog_btOK).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreRateShareAndFeedbackRowsOpenTheirIntents() {
        // Only the search prefix is checked, not the query that follows it.
        tap(R.id.setting_more_container);
        Intent more = nextActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("market://search?q=pub:"));
        tap(R.id.setting_rate_container);
        // The rate and share links are built from the package name, here com.zendevel.lockscreen.
        assertEquals("market://details?id=com.zendevel.lockscreen", nextActivity().getDataString());
        tap(R.id.setting_share_container);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // createChooser wraps the share intent in EXTRA_INTENT, so the text is read from the inner
        // intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=com.zendevel.lockscreen"));
        tap(R.id.setting_feedback_container);
        Intent mail = nextActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
    }

    @Test
    public void uninstallRowRemovesAdminAndAsksToDeleteOnOkOnly() {
        grantAdmin();
        tap(R.id.setting_uninstall_container);
        // Cancel only dismisses the dialog and starts nothing. OK removes the admin before asking
        // to delete the package, since an active device admin cannot be uninstalled.
        dialog().findViewById(R.id.btCancel).performClick();
        assertFalse(dialog().isShowing());
        assertEquals(null, nextActivity());

        tap(R.id.setting_uninstall_container);
        dialog().findViewById(R.id.btOK).performClick();
        assertFalse(adminActive());
        Intent delete = nextActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.zendevel.lockscreen", delete.getDataString());
    }

    @Test
    public void backAsksForRatingThenRatesOrQuits() {
        // The first back press asks for a rating instead of finishing. OK saves KEY_RATE and opens
        // the store page, and the next back followed by Cancel finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        dialog().findViewById(R.id.btOK).performClick();
        assertTrue(SettingsStore.getInstance(app).getBoolean(SettingsStore.KEY_RATE, false));
        assertEquals("market://details?id=com.zendevel.lockscreen", nextActivity().getDataString());

        main.onBackPressed();
        dialog().findViewById(R.id.btCancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerShowsAndSettingsRowOpensButtonSettings() {
        // The banner's parent container is what must be visible.
        assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.adsView).getParent()).getVisibility());
        tap(R.id.show_icon_option_container);
        assertEquals(SettingActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
