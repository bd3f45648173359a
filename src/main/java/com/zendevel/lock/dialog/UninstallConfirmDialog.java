/*
 * Asks the user to confirm uninstalling, using the uninstall_dialog layout with its default texts.
 * Cancel only closes the dialog. OK calls uninstallApp on the hosting MainActivity and then
 * dismisses, so the activity reference kept at construction ties the button to the uninstall
 * action. Unlike AlertDialog, it leaves cancelling by the back key and by outside touches at the
 * Dialog defaults.
 */
package com.zendevel.lock.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendevel.lock.activities.MainActivity;
import com.zendevel.lockscreen.R;

public class UninstallConfirmDialog extends Dialog {
    /**
     * Kept so the OK listener can reach uninstallApp on the hosting activity.
     */
    private MainActivity activity;

    /**
     * The context must be a MainActivity or the cast throws ClassCastException; theme is unused,
     * and the Holo dialog theme always applies.
     */
    public UninstallConfirmDialog(Activity context, int theme) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.activity = (MainActivity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uninstall_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView btCancel = findViewById(R.id.btCancel);
        TextView btOK = findViewById(R.id.btOK);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UninstallConfirmDialog.this.dismiss();
            }
        });

        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UninstallConfirmDialog.this.activity.uninstallApp();
                UninstallConfirmDialog.this.dismiss();
            }
        });
    }
}
