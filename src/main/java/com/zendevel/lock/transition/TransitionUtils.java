/*
 * Static helpers that choose the animations for the next activity change; each must be called
 * right after startActivity or finish to take effect.
 */
package com.zendevel.lock.transition;

import android.app.Activity;

import com.zendevel.lockscreen.R;

public class TransitionUtils {

    public static void applyEnterTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in, R.anim.notrans_activity);
    }

    public static void applyExitTransition(Activity activity) {
        // A 0 means no animation for the incoming activity, so only the leaving one slides out.
        activity.overridePendingTransition(0, R.anim.slide_out);
    }

    public static void applyDelayedExitTransition(Activity activity) {
        activity.overridePendingTransition(0, R.anim.slide_out_delay);
    }
}
