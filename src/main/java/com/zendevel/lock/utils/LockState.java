package com.zendevel.lock.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.zendevel.lockscreen.R;

/**
 * The store, share and feedback links of the main screen, and which way the app can tell what is
 * in the foreground on this release.
 */
public class LockState {
    private static final String STORE_DETAILS = "market://details?id=";

    public static void openMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Zendevel")));
    }

    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_DETAILS + activity.getPackageName())));
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Lock your screen with one tap: " + STORE_DETAILS + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " feedback");
        activity.startActivity(intent);
    }

    /**
     * True where HomeWatcher can read the foreground app from ActivityManager, which stops working
     * in Android 5.1; from then on ListenTopService watches instead.
     */
    public static boolean isActive() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * The accessibility service is only needed where HomeWatcher cannot watch.
     */
    public static boolean shouldHideAccessibility() {
        return isActive();
    }
}
