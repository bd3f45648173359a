/*
 * Sets up each home-screen widget as a button that broadcasts the lock action handled by
 * LockWidgetReceiver, and shows an image chosen by the current theme.
 */
package com.zendevel.lock.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.zendevel.lock.LockApplication;
import com.zendevel.lock.database.DisplaySettingsDao;
import com.zendevel.lockscreen.R;

public class LockWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("WIDGET", "onUpdate");
        for (int i = 0; i < appWidgetIds.length; i++) {
            Intent intentClick = new Intent();
            intentClick.setAction("com.lockscreen.action.LOCK_SCREEN");

            // Request code 0 with FLAG_UPDATE_CURRENT makes every widget share one PendingIntent,
            // and each of them carries the same action.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    intentClick, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.floating_widget);
            views.setOnClickPendingIntent(R.id.widget_button, pendingIntent);
            // The current theme picks the image from getThemeIds.
            views.setInt(R.id.widget_image, "setImageResource", ((LockApplication) context.getApplicationContext()).getThemeIds().get(DisplaySettingsDao.getInstance(context).getTheme()));
            // Each widget id gets its own RemoteViews built in this loop, and pushing it replaces
            // that widget's previous views.
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
    }
}
