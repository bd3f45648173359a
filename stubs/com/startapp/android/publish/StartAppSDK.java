/*
 * Stand-in for the StartApp SDK set-up, which no registry serves: it does nothing.
 */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
