/*
 * Shows toasts through one reused Toast, so a new message replaces the one on screen.
 */
package com.zendevel.lock.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, String text, int duration) {
        // Only the first call's context, duration and bottom offset of 130 are kept; later calls
        // change only the text.
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
            toast.setGravity(Gravity.BOTTOM, 0, 130);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

}
