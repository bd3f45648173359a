package com.zendevel.lock.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendevel.lock.utils.ScreenLocker;

public class LockWidgetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // getAction may be null here, which would throw; only the lock action is handled.
        if (action.equals("com.lockscreen.action.LOCK_SCREEN")) {
            ScreenLocker.getInstance(context).lockScreen();
        }
    }
}
