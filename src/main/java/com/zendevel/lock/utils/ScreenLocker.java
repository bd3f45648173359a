/*
 * Locks the screen through the device policy service when the app's admin receiver is active;
 * otherwise it opens DeviceAdminActivity so the user can grant admin rights. One shared instance
 * keeps its first caller's context. lockScreen fills in the policy manager and admin component
 * that lockDevice then uses, so lockDevice can only run after lockScreen has set them.
 */
package com.zendevel.lock.utils;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zendevel.lock.activities.DeviceAdminActivity;

public class ScreenLocker {
    private static ScreenLocker instance;
    private Context context;
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;

    public static ScreenLocker getInstance(Context context) {
        if (instance == null)
            instance = new ScreenLocker(context);
        return instance;
    }

    private ScreenLocker(Context context) {
        this.context = context;
    }

    private void lockDevice() {
        KeyguardManager km =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock(context.getPackageName());

        // On API 14 and 15 the keyguard is disabled around the lock calls and re-enabled
        // afterwards; every other version just calls lockNow once.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (kl != null) {
                kl.disableKeyguard();
                devicePolicyManager.lockNow();
            }
            devicePolicyManager.lockNow();
            if (kl != null) {
                kl.reenableKeyguard();
            }
        } else {
            devicePolicyManager.lockNow();
        }
    }

    public void lockScreen() {
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(context, LockDeviceAdminReceiver.class);

        boolean admin = devicePolicyManager.isAdminActive(adminComponent);
        if (admin) {
            Log.d("TEST", "lock now");
            // A SecurityException from the lock is printed and swallowed, so a failed lock gives
            // the caller no error.
            try {
                lockDevice();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("TEST", "start DeviceAdminActivity");
            Intent intent = new Intent(context, DeviceAdminActivity.class);
            // NEW_TASK lets this start an activity from a context that may not be an Activity,
            // such as the widget receiver's.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
