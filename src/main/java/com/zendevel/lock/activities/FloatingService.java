/*
 * Keeps a floating lock button on screen and locks the device when it is tapped or, if enabled,
 * when the phone is shaken. onCreate builds the view, the controller, the sensor state and a
 * receiver for the home, self and others broadcasts that ListenTopService sends. onStartCommand
 * then either applies the one setting named by the intent action or, for any other intent, reloads
 * every setting from DisplaySettingsDao. In display modes 0 and 2 the button follows the front
 * app, through those broadcasts or, while LockState is active, a HomeWatcher thread; other modes
 * keep it shown.
 */
package com.zendevel.lock.activities;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zendevel.lock.LockApplication;
import com.zendevel.lock.database.DisplaySettingsDao;
import com.zendevel.lock.floating.FloatingController;
import com.zendevel.lock.floating.FloatingView;
import com.zendevel.lock.floating.ViewCallback;
import com.zendevel.lock.utils.DimensionUtils;
import com.zendevel.lock.utils.LockState;
import com.zendevel.lock.utils.ScreenLocker;
import com.zendevel.lock.widget.LockWidgetProvider;
import com.zendevel.lockscreen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FloatingService extends Service implements ViewCallback {

    /**
     * Created only in the full-reload branch of onStartCommand; onBind returns null until that
     * branch has run.
     */
    private IBinder binder;
    private FloatingController controller;
    private FloatingView floatingView;
    /**
     * A single HomeWatcher instance, started on a new thread by startListening and told to stop
     * through setRunning(false).
     */
    private HomeWatcher topListener;

    private FrameLayout rootLayout;

    private ImageView background;

    private SensorManager sensorManager;
    /**
     * shakeValue is a decaying sum of changes in acceleration magnitude; currentAcceleration and
     * lastAcceleration hold the last two magnitudes, in m/s².
     */
    private float shakeValue;
    private float currentAcceleration;
    private float lastAcceleration;
    private float shakeThreshold;
    /**
     * size and alpha cache the last values from settings or update intents, so the updateicon
     * branch can reapply them after showing the view.
     */
    private int size;
    private int alpha;

    /**
     * Read from settings in the full-reload and updatemode branches; 0 and 2 make the button
     * follow the front app.
     */
    private int displayMode;

    /**
     * Package names of activities that handle MAIN with the HOME category, refilled by
     * startListening.
     */
    private ArrayList<String> homePackages = new ArrayList<>();
    /**
     * In mode 2, true while a hide is pending 3 seconds after reaching the home screen; setting it
     * back to false makes that hide do nothing.
     */
    private boolean homeHidden = false;

    @Override
    public void onCreate() {
        // Inflated with no parent because it is added to floatingView a few lines below.
        rootLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.floating_view, null, false);
        background = rootLayout.findViewById(R.id.chatheadview_bg);

        floatingView = new FloatingView(this);
        floatingView.addView(rootLayout);
        controller = new FloatingController(this, this);

        // A tap anywhere on the button locks the screen.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenLocker.getInstance(FloatingService.this).lockScreen();
            }
        });

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Both start at standard gravity, so the first sample taken at rest gives a change near
        // zero instead of a spike measured from 0.
        currentAcceleration = SensorManager.GRAVITY_EARTH;
        lastAcceleration = SensorManager.GRAVITY_EARTH;

        // Registered once here and unregistered in onDestroy; unregisterReceiver throws if this
        // pairing gets out of step.
        registerActionReceiver();
        topListener = new HomeWatcher(this);

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action falls through to the full reload at the end; the
        // system passes a null intent when it restarts this START_STICKY service.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.lockscreen.service.action.updatesensitive")) {
            shakeThreshold = DimensionUtils.levelToSize(DisplaySettingsDao.getInstance(this).getShakeSensitive());
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.lockscreen.service.action.updatetheme")) {
            Log.d("TEST", "UPDATE_THEME" + DisplaySettingsDao.getInstance(this).getTheme());
            // The stored theme is an index into getThemeIds, so 0 gives theme1 and 4 gives
            // ic_touch_17.
            int themeId = ((LockApplication) getApplicationContext()).getThemeIds().get(DisplaySettingsDao.getInstance(this).getTheme());
            background.setImageResource(themeId);
            notifyWidget();
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.lockscreen.service.action.updatesize")) {
            // 100 is used when the extra is missing.
            size = intent.getIntExtra("com.lockscreen.service.extra.size", 100);
            floatingView.setSize(size);
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.lockscreen.service.action.updatealpha")) {
            alpha = intent.getIntExtra("com.lockscreen.service.extra.alpha", 100);
            floatingView.setAlpha(alpha);
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.lockscreen.service.action.updatemode")) {
            displayMode = DisplaySettingsDao.getInstance(this).getMode();
            Log.d("TOP", "displayMode: " + displayMode);
            // A mode change takes effect only while the icon is switched on; otherwise the button
            // is left as it is.
            if (DisplaySettingsDao.getInstance(this).isIconOnOff()) {
                if (displayMode == 0 || displayMode == 2) {
                    startListening();
                } else {
                    stopListening();
                    // Modes other than 0 and 2 stop any watcher and keep the button shown.
                    controller.show(floatingView);
                }
            }
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.lockscreen.service.action.overmargin")) {
            boolean over = intent.getBooleanExtra("com.lockscreen.service.extra.overmargin", false);
            floatingView.setOverMargin(over);
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.lockscreen.service.action.updateshake")) {
            boolean isShake = intent.getBooleanExtra("com.lockscreen.service.extra.shake", false);
            Log.d("TEST", "IS SHAKE: " + isShake);
            if (isShake) {
                startShakeDetection();
            } else {
                sensorManager.unregisterListener(shakeListener);
            }
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.lockscreen.service.action.updateicon")) {
            boolean isIcon = intent.getBooleanExtra("com.lockscreen.service.extra.icon", true);
            Log.d("TEST", "IS ICON: " + isIcon);
            if (isIcon) {
                FloatingController.ViewParams viewParams = new FloatingController.ViewParams();
                viewParams.scale = 1f;

                // If the first show throws, the controller is released and show is tried once
                // more; a second failure is only printed.
                try {
                    controller.show(floatingView, viewParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        controller.release();
                        controller.show(floatingView, viewParams);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // Reapplies the size and alpha cached from the last full reload or update intent.
                floatingView.setSizeAndAlpha(size, alpha);
                if (displayMode == 0 || displayMode == 2) {
                    startListening();
                }
            } else {
                stopListening();
                controller.hide(floatingView);
            }
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            binder = new ServiceBinder(this);
            int themeId = ((LockApplication) getApplicationContext()).getThemeIds().get(DisplaySettingsDao.getInstance(this).getTheme());
            displayMode = DisplaySettingsDao.getInstance(this).getMode();
            size = DisplaySettingsDao.getInstance(this).getSize();
            alpha = DisplaySettingsDao.getInstance(this).getAlpha();
            shakeThreshold = DimensionUtils.levelToSize(DisplaySettingsDao.getInstance(this).getShakeSensitive());
            // Theme, mode, size, alpha and shake threshold are all read fresh in this branch, so
            // it restores the whole state after a restart.
            background.setImageResource(themeId);

            if (DisplaySettingsDao.getInstance(this).isIconOnOff()) {
                FloatingController.ViewParams viewParams = new FloatingController.ViewParams();
                viewParams.scale = 1f;
                try {
                    controller.show(floatingView, viewParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        controller.release();
                        controller.show(floatingView, viewParams);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // Lets placed home-screen widgets redraw with the current theme.
                notifyWidget();
                floatingView.setSizeAndAlpha(size, alpha);
                if (displayMode == 0 || displayMode == 2) {
                    startListening();
                } else {
                    stopListening();
                    controller.show(floatingView);
                }
            } else {
                stopListening();
                controller.hide(floatingView);
            }
            // Shake detection is switched on or off regardless of whether the icon is shown.
            if (DisplaySettingsDao.getInstance(this).isShakeOnOff()) {
                startShakeDetection();
            } else {
                sensorManager.unregisterListener(shakeListener);
            }
        }
        // Runs after every branch; clearing homeHidden makes any pending mode-2 hide do nothing.
        homeHidden = false;
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void startListening() {
        Log.d("TOP", "startListenThread");
        // Only while LockState is active; ListenTopService ignores events then, so this watcher
        // takes over following the front app.
        if (LockState.isActive()) {
            homePackages.clear();
            PackageManager packageManager = getPackageManager();

            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_HOME);
            // Queried again on each call, so a launcher installed since the last call is included.
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);

            for (int i = 0; i < resolveInfoList.size(); i++) {
                ResolveInfo resolveInfo = resolveInfoList.get(i);
                homePackages.add(resolveInfo.activityInfo.packageName);
            }

            // The running watcher is told to stop before the same runnable is started on a new
            // thread.
            stopListening();
            new Thread(topListener).start();
        }
    }

    private void stopListening() {
        if (topListener != null) {
            topListener.setRunning(false);
        }
    }

    /**
     * Linear search; a null argument and null entries never match, and an exception during the
     * loop leaves the result false.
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

    /**
     * True only for this app's own package name.
     */
    public boolean isSelfPackage(String packageName) {
        return packageName != null && packageName.equals(getPackageName());
    }

    @Override
    public void onDestroy() {
        if (controller != null) {
            try {
                // controller is set to null afterwards so the delayed mode-2 hide, which checks
                // for null, does nothing once the service is gone.
                controller.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            controller = null;
        }
        stopListening();
        // Removes the shake listener and the receiver registered in startShakeDetection and
        // onCreate.
        sensorManager.unregisterListener(shakeListener);
        unregisterActionReceiver();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Holds the service only through a WeakReference, so a binder still held elsewhere does not
     * keep a destroyed service reachable.
     */
    public static class ServiceBinder extends android.os.Binder {
        private final WeakReference<FloatingService> service;

        ServiceBinder(final FloatingService service) {
            this.service = new WeakReference<>(service);
        }
    }


    private final SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            lastAcceleration = currentAcceleration;
            // Magnitude of the acceleration vector; a phone lying still reads close to 9.81.
            currentAcceleration = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = currentAcceleration - lastAcceleration;
            // Each sample keeps 90% of the old value and adds the change. From 0, a jump from 9.81
            // to 20 gives 10.19; if the next sample drops back to 9.81, the value becomes 10.19 ×
            // 0.9 − 10.19 ≈ −1.02, so one rise and fall cancels out quickly.
            shakeValue = shakeValue * 0.9f + delta;

            // lockScreen is called on every sample for as long as the value stays above the
            // threshold.
            if (shakeValue > shakeThreshold) {
                Log.e("TEST", "Shake: " + shakeThreshold + " < " + shakeValue);
                ScreenLocker.getInstance(FloatingService.this).lockScreen();
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private void startShakeDetection() {
        sensorManager.registerListener(shakeListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        // Reset so that a value left over from an earlier session cannot trigger a lock on the
        // first sample.
        shakeValue = 0f;
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only these three actions reach actionReceiver.
        intentFilter.addAction("com.lockscreen.service.action.onhome");
        intentFilter.addAction("com.lockscreen.service.action.onself");
        intentFilter.addAction("com.lockscreen.service.action.onothers");
        registerReceiver(actionReceiver, intentFilter);
    }

    private void unregisterActionReceiver() {
        unregisterReceiver(actionReceiver);
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Switched off, or in mode 1 (always shown), the front app does not change the button.
            if (!DisplaySettingsDao.getInstance(context).isIconOnOff() || (displayMode != 0 && displayMode != 2)) {
                return;
            }

            if (action.equalsIgnoreCase("com.lockscreen.service.action.onhome")) {
                // In mode 0 the home screen always shows the button. In mode 2 the button is shown
                // and hidden again after 3000 ms; while homeHidden is true, further home events
                // are ignored, so only one hide is pending at a time.
                if (displayMode == 0) {
                    controller.show(floatingView);
                    homeHidden = false;
                } else if (displayMode == 2 && !homeHidden) {
                    controller.show(floatingView);
                    homeHidden = true;
                    // The delayed hide is skipped once a self or others event has cleared
                    // homeHidden, or the service is gone.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (controller != null && homeHidden) {
                                controller.hide(floatingView);
                            }
                        }
                    }, 3000);
                }
            } else if (action.equalsIgnoreCase("com.lockscreen.service.action.onself")) {
                // This app in front: the button is shown and any pending mode-2 hide is made void.
                controller.show(floatingView);
                homeHidden = false;
            } else if (action.equalsIgnoreCase("com.lockscreen.service.action.onothers")) {
                // Any other app in front hides the button in both modes that follow the front app.
                controller.hide(floatingView);
                homeHidden = false;
            }
        }
    };

    /**
     * Broadcasts APPWIDGET_UPDATE to LockWidgetProvider with the ids of all its placed widgets, so
     * each one refreshes; the array is empty when none are placed.
     */
    public void notifyWidget() {
        Log.d("WIDGET", "Notify");
        Intent intent = new Intent(this, LockWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                AppWidgetManager.getInstance(getApplication())
                        .getAppWidgetIds(new ComponentName(getApplication(), LockWidgetProvider.class)));
        sendBroadcast(intent);
    }
}
