/*
 * Reuses the uninstall_dialog layout as a rate-the-app prompt by replacing its title and both
 * button labels with rating strings from the hosting MainActivity. Quit finishes the activity
 * without dismissing the dialog. Rate now records in SettingsStore that rating was chosen, hands
 * off to LockState.rateApp, and closes the dialog.
 */
package com.zendevel.lock.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendevel.lock.activities.MainActivity;
import com.zendevel.lock.utils.LockState;
import com.zendevel.lock.utils.SettingsStore;
import com.zendevel.lockscreen.R;

public class UninstallRateDialog extends Dialog {
    private MainActivity activity;

    /**
     * The context must be a MainActivity or the cast throws ClassCastException; theme is unused,
     * and the Holo dialog theme always applies.
     */
    public UninstallRateDialog(Activity context, int theme) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.activity = (MainActivity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uninstall_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView txt_uninstall_Title = findViewById(R.id.txt_uninstall_Title);
        TextView btCancel = findViewById(R.id.btCancel);
        TextView btOK = findViewById(R.id.btOK);
        // The texts are set after setContentView, overriding the layout's uninstall wording; the
        // view ids are the same ones UninstallConfirmDialog uses.
        txt_uninstall_Title.setText(activity.getString(R.string.str_rate_details));
        btOK.setText(activity.getString(R.string.str_rate_now));
        btCancel.setText(activity.getString(R.string.str_quit));
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UninstallRateDialog.this.activity.finish();
            }
        });

        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The KEY_RATE flag is written before rateApp runs, so it is stored even if the
                // rating step does not complete.
                SettingsStore.getInstance(UninstallRateDialog.this.activity).putBoolean(SettingsStore.KEY_RATE, true);
                LockState.rateApp(UninstallRateDialog.this.activity);
                UninstallRateDialog.this.dismiss();
            }
        });
    }
}
