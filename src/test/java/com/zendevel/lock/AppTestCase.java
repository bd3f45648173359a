/*
 * Shares the started application, the settings DAO and one FloatingService across a test, plus
 * helpers that read Robolectric's shadows for the overlay window, device admin, sensors and
 * keyguard. A test changes settings through the DAO and then calls deliverServiceIntents, which
 * builds the service on its first call and hands it every start intent the app has queued. The
 * other helpers read the outcome. After each test, resetSingletons drops the cached instances so
 * the next test's singletons bind to its own application.
 */
package com.zendevel.lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.zendevel.lock.activities.FloatingService;
import com.zendevel.lock.database.DisplaySettingsDao;
import com.zendevel.lock.floating.FloatingView;
import com.zendevel.lock.utils.LockDeviceAdminReceiver;
import com.zendevel.lock.utils.ScreenLocker;
import com.zendevel.lock.utils.SettingsStore;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

/**
 * Robolectric plays the phone: the application has started (LockApplication.onCreate ran) before
 * each test, and deliverServiceIntents plays the system handing start intents to FloatingService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Field initializers run for each test instance, so these always refer to the application of
     * the current test.
     */
    protected final LockApplication app = (LockApplication) RuntimeEnvironment.getApplication();
    protected final DisplaySettingsDao dao = DisplaySettingsDao.getInstance(app);
    /**
     * Null until the first deliverServiceIntents. shake and shakeListening read its sensor
     * manager, so they need it set.
     */
    protected FloatingService service;

    /**
     * The app's singletons keep the first context they saw, so each test starts them afresh.
     */
    @After
    public void resetSingletons() throws Exception {
        // Each listed class must keep a static field named instance, else getDeclaredField throws
        // and every test fails in teardown.
        for (Class<?> type : new Class<?>[] {DisplaySettingsDao.class, ScreenLocker.class, SettingsStore.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            // The target is null because the field is static.
            field.set(null, null);
        }
    }

    protected FloatingService deliverServiceIntents() {
        if (service == null) {
            // setupService runs onCreate once. Later calls reuse this service and whatever state
            // it holds.
            service = Robolectric.setupService(FloatingService.class);
            // The phone has an accelerometer.
            shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE))
                    .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        Intent intent;
        // getNextStartedService removes each intent it returns, so a later call delivers only
        // intents queued since. The start id passed is always 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
        // idle runs tasks already due on the main looper but does not advance the clock, so
        // delayed work needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * The floating button if it is in the WindowManager, else null.
     */
    protected FloatingView floatingView() {
        // The shadow lists the views currently added to the window manager. After
        // FloatingController.release removes the button, this returns null.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (view instanceof FloatingView) {
                return (FloatingView) view;
            }
        }
        return null;
    }

    protected boolean buttonShown() {
        // VISIBLE and GONE are what FloatingController.show and hide set, so this tells a hidden
        // button from a shown one.
        return floatingView() != null && floatingView().getVisibility() == View.VISIBLE;
    }

    protected void grantAdmin() {
        // Marks the receiver active directly, as if the person had accepted the request
        // DeviceAdminActivity makes.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, LockDeviceAdminReceiver.class));
    }

    /**
     * One accelerometer reading whose magnitude is gravity plus extra, sent to the service's
     * listeners.
     */
    protected void shake(float extra) {
        SensorManager manager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        // The vector (0, 0, g + extra) has magnitude g + extra. For example, shake(8) gives about
        // 9.81 + 8 = 17.81 m/s².
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0, 0, SensorManager.GRAVITY_EARTH + extra}).build());
    }

    protected boolean shakeListening() {
        // Any registered listener on the service's sensor manager counts as shake detection being
        // on.
        return !shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty();
    }

    protected boolean adminActive() {
        return ((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .isAdminActive(new ComponentName(app, LockDeviceAdminReceiver.class));
    }

    protected boolean locked() {
        // Tests read a lock as the keyguard turning locked. LockScreenActivityTest sets it back to
        // unlocked between its checks.
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }
}
