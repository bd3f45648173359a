/*
 * Accessibility service that reports which app has come to the front. For each window-state change
 * it sorts the package into home launcher, this app or anything else, and broadcasts the matching
 * action that FloatingService's receiver handles. The list of launcher packages is collected when
 * the service connects.
 */
package com.zendevel.lock.activities;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.zendevel.lock.utils.LockState;

import java.util.ArrayList;
import java.util.List;

public class ListenTopService extends AccessibilityService {

    private ArrayList<String> homePackages = new ArrayList<>();

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.i("CurrentActivity", "onServiceConnected");

        AccessibilityServiceInfo config = new AccessibilityServiceInfo();
        // Only window-state changes are requested, which is the one event type
        // onAccessibilityEvent handles.
        config.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        config.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        config.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;

        // Built once per connection, so a launcher installed later counts as another app until the
        // service reconnects.
        homePackages.clear();
        PackageManager packageManager = getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);

        for (int i = 0; i < resolveInfoList.size(); i++) {
            ResolveInfo resolveInfo = resolveInfoList.get(i);
            homePackages.add(resolveInfo.activityInfo.packageName);
        }

        setServiceInfo(config);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Events are ignored while LockState is active; FloatingService then does its own watching
        // with HomeWatcher. Events without a package name are skipped.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && !LockState.isActive() && event.getPackageName() != null) {
            String packageName = event.getPackageName().toString();
            Log.i("CurrentActivity", packageName);

            // Home is checked before self, so a package that is both counts as home.
            if (isHomePackage(packageName)) {
                sendBroadcast(new Intent("com.lockscreen.service.action.onhome"));
            } else if (isSelfPackage(packageName)) {
                sendBroadcast(new Intent("com.lockscreen.service.action.onself"));
            } else {
                sendBroadcast(new Intent("com.lockscreen.service.action.onothers"));
            }
        }
    }

    @Override
    public void onInterrupt() {

    }

    /**
     * Same check as FloatingService.isHomePackage: a null argument and null entries never match,
     * and an exception during the loop yields false.
     */
    public boolean isHomePackage(String packageName) {
        if (packageName == null) {
            return false;
        }
        boolean isHome = false;
        try {
            for (String str : homePackages) {
                if (str != null) {
                    if (packageName.equals(str)) {
                        isHome = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        return isHome;
    }

    public boolean isSelfPackage(String packageName) {
        // Compares against this app's own package name.
        return packageName != null && packageName.equals(getPackageName());
    }
}
