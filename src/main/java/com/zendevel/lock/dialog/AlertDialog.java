/*
 * Builds a modal, title-less message dialog from the alert_dialog layout. It shows the caller's
 * message aligned by the caller's gravity, a Gravity constant such as Gravity.CENTER.
 */
package com.zendevel.lock.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendevel.lockscreen.R;

public class AlertDialog extends Dialog {


    public AlertDialog(Activity context, int gravity, String msg) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);
        // A transparent window background lets the layout's own background define the dialog's
        // visible shape.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With both outside-touch and back-key cancel turned off, the OK button is the only way to
        // close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView content = findViewById(R.id.alert_dialog_title);
        TextView ok = findViewById(R.id.alert_dialog_btOK);
        content.setText(msg);
        content.setGravity(gravity);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.this.dismiss();
            }
        });
    }
}
