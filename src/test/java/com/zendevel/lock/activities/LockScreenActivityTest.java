/*
 * Checks that LockScreenActivity shows a notice on its first run and locks and finishes only when
 * OK is pressed. It also checks that a later run locks and finishes at once, with no dialog. Admin
 * is granted first so the lock can succeed.
 */
package com.zendevel.lock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.zendevel.lock.AppTestCase;
import com.zendevel.lockscreen.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LockScreenActivityTest extends AppTestCase {

    @Test
    public void firstRunShowsNoticeAndLocksWhenDismissedLaterRunsLockAtOnce() {
        grantAdmin();
        LockScreenActivity first = Robolectric.setupActivity(LockScreenActivity.class);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(first.getString(R.string.main_notice),
                ((TextView) notice.findViewById(R.id.alert_dialog_title)).getText().toString());
        assertFalse(locked());
        assertFalse(first.isFinishing());
        notice.findViewById(R.id.alert_dialog_btOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locked());
        assertTrue(first.isFinishing());

        // Clearing the latest dialog lets the null check see only the second run. Unlocking the
        // keyguard means locked() turns true again only if that run locks.
        ShadowDialog.reset();
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        LockScreenActivity later = Robolectric.setupActivity(LockScreenActivity.class);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(locked());
        assertTrue(later.isFinishing());
    }
}
