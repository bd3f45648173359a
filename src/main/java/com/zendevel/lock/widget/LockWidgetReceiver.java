package com.zendevel.lock.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendevel.lock.utils.ScreenLocker;

public class LockWidgetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the lock action is handled; an intent without an action is ignored.
        if ("com.lockscreen.action.LOCK_SCREEN".equals(action)) {
            ScreenLocker.getInstance(context).lockScreen();
        }
    }
}
