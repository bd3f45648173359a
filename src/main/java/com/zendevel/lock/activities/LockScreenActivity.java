/*
 * Locks the screen and closes straight away; on the very first launch it first shows a notice
 * dialog and locks only once that dialog is dismissed.
 */
package com.zendevel.lock.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;

import com.zendevel.lock.dialog.AlertDialog;
import com.zendevel.lock.utils.ScreenLocker;
import com.zendevel.lock.utils.SettingsStore;
import com.zendevel.lockscreen.R;

public class LockScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SettingsStore.getInstance(this).getBoolean(SettingsStore.KEY_FIRST, true)) {
            AlertDialog dialog = new AlertDialog(this, Gravity.CENTER, getString(R.string.main_notice));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ScreenLocker.getInstance(LockScreenActivity.this).lockScreen();
                    // finish runs in the dismiss listener so the activity stays behind the dialog
                    // until the user closes it.
                    finish();
                }
            });
            dialog.show();
            // The flag is cleared right after showing, so the notice does not appear again even if
            // the activity ends before the dialog is dismissed.
            SettingsStore.getInstance(this).putBoolean(SettingsStore.KEY_FIRST, false);
        } else {
            ScreenLocker.getInstance(LockScreenActivity.this).lockScreen();
            finish();
        }
    }
}
