/*
 * Drives FloatingService the way the system would: it installs a fake home app and turns the icon
 * on in a display mode. It then reports which app is in front, either as the onhome, onothers and
 * onself broadcasts or through ListenTopService accessibility events, and checks whether the
 * floating button shows. Other tests cover taps and drags on the button, the device admin request,
 * HomeWatcher picking the foreground process, and shake locking. Timed behaviour is checked by
 * advancing the main looper's clock with idleFor.
 */
package com.zendevel.lock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.zendevel.lock.AppTestCase;
import com.zendevel.lock.utils.LockDeviceAdminReceiver;
import com.zendevel.lockscreen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

public class FloatingServiceTest extends AppTestCase {
    /**
     * Package of the fake home app. The watcher's checks against it are exact string matches.
     */
    private static final String LAUNCHER = "com.example.launcher";

    /**
     * The phone has a home app; the icon is on in the given display mode.
     */
    private void startWithIconInMode(int mode) {
        // MAIN with HOME and DEFAULT is the filter a home screen answers, so a lookup of the home
        // app resolves to LAUNCHER.
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName launcher = new ComponentName(LAUNCHER, LAUNCHER + ".Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, home);
        // Both settings are written before delivery, so the service's first start already sees the
        // icon on and the chosen mode.
        dao.setIconOnOff(true);
        dao.setMode(mode);
        deliverServiceIntents();
    }

    /**
     * ListenTopService as the system runs it, told that a window of packageName came up.
     */
    private void windowOf(ListenTopService watcher, String packageName) {
        // A new window raises TYPE_WINDOW_STATE_CHANGED. The idle afterwards lets whatever the
        // watcher posts or broadcasts reach the service.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        watcher.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger goes down on the button, moves by dx to the right, and lifts.
     */
    private void touchButton(int dx) {
        long now = SystemClock.uptimeMillis();
        // dx 0 stays within the touch slop and counts as a tap. dx 100 is expected to pass it, so
        // FloatingView.track moves the window to downX + 100.
        floatingView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatingView().dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        floatingView().dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapOnButtonAsksForAdminThenLocksButDragOnlyMoves() {
        // The first tap, made before admin is granted, opens DeviceAdminActivity without locking.
        // After admin is granted, a drag only moves the button and a plain tap locks.
        startWithIconInMode(1);
        touchButton(0);
        assertFalse(locked());
        assertEquals(DeviceAdminActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        grantAdmin();
        touchButton(100);
        assertFalse(locked());
        // The window starts at x 0, so the drag gives 0 + 100. moveTo keeps 100 because the margin
        // is off and 100 fits below widthPixels minus the side.
        assertEquals(100, ((WindowManager.LayoutParams) floatingView().getLayoutParams()).x);
        touchButton(0);
        assertTrue(locked());
    }

    @Test
    public void deviceAdminActivityAsksForLockRightsAndCloses() {
        // setupActivity runs onCreate, which starts the request and finishes the activity at once.
        DeviceAdminActivity activity = Robolectric.setupActivity(DeviceAdminActivity.class);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(new ComponentName(app, LockDeviceAdminReceiver.class),
                request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(app.getString(R.string.device_admin_explanation), request.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modeZeroShowsOnHomeAndSelfOnly() {
        // In mode 0, another app hides the button, while home and this app show it. After the icon
        // is turned off, neither brings it back.
        startWithIconInMode(0);
        ListenTopService watcher = Robolectric.setupService(ListenTopService.class);
        watcher.onServiceConnected();
        windowOf(watcher, "com.example.browser");
        assertFalse(buttonShown());
        windowOf(watcher, LAUNCHER);
        assertTrue(buttonShown());
        // A null package counts as neither home nor self, and the button keeps its last state.
        windowOf(watcher, null);
        assertTrue(buttonShown());
        windowOf(watcher, "com.example.browser");
        assertFalse(buttonShown());
        windowOf(watcher, app.getPackageName());
        assertTrue(buttonShown());
        dao.setIconOnOff(false);
        // The icon is turned off both in the DAO and through the updateicon intent whose extra is
        // false.
        app.startService(new Intent(app, FloatingService.class).setAction("com.lockscreen.service.action.updateicon")
                .putExtra("com.lockscreen.service.extra.icon", false));
        deliverServiceIntents();
        windowOf(watcher, app.getPackageName());
        windowOf(watcher, LAUNCHER);
        assertFalse(buttonShown());
    }

    @Test
    public void modeTwoShowsThreeSecondsOnHomeOnce() {
        // In mode 2, onhome shows the button for 3 s: it is still shown at 2900 ms and gone by
        // 3100 ms. A second onhome while still on home changes nothing, but onothers followed by
        // onhome shows it again.
        startWithIconInMode(2);
        app.sendBroadcast(new Intent("com.lockscreen.service.action.onhome"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(buttonShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(buttonShown());
        app.sendBroadcast(new Intent("com.lockscreen.service.action.onhome"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(buttonShown());
        app.sendBroadcast(new Intent("com.lockscreen.service.action.onothers"));
        app.sendBroadcast(new Intent("com.lockscreen.service.action.onhome"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(buttonShown());
        // This app comes up before the 3 s are over: the pending hide must not hide it there.
        app.sendBroadcast(new Intent("com.lockscreen.service.action.onself"));
        // 3100 ms passes the 3 s mark, yet the button must stay, because this app is now in front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(buttonShown());
        // Home again, and the service is destroyed before the hide is due.
        app.sendBroadcast(new Intent("com.lockscreen.service.action.onhome"));
        shadowOf(Looper.getMainLooper()).idle();
        // onDestroy is called directly. Afterwards the window must be gone, and the delayed hide
        // must not bring any view back.
        service.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertNull(floatingView());
    }

    /**
     * FloatingService as HomeWatcher's host; the first broadcast it sends stops the watcher.
     */
    public static class OneBroadcastService extends FloatingService {
        /**
         * Set after setupService and before run, since sendBroadcast uses it.
         */
        HomeWatcher watcher;
        String sent;

        /**
         * Records the action instead of delivering it, and stops the watcher so run returns after
         * its first report.
         */
        @Override
        public void sendBroadcast(Intent intent) {
            sent = intent.getAction();
            watcher.setRunning(false);
        }
    }

    @Test
    public void homeWatcherReportsTheForegroundProcess() {
        OneBroadcastService host = Robolectric.setupService(OneBroadcastService.class);
        // Of the two processes only the second is foreground, so the watcher must report onself,
        // not the cached browser.
        RunningAppProcessInfo browser = new RunningAppProcessInfo("browser", 1, new String[] {"com.example.browser"});
        browser.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        RunningAppProcessInfo self = new RunningAppProcessInfo("self", 2, new String[] {app.getPackageName()});
        self.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(browser, self));
        host.watcher = new HomeWatcher(host);
        // run executes on the test thread, and it returns only because the first broadcast calls
        // setRunning(false).
        host.watcher.run();
        assertEquals("com.lockscreen.service.action.onself", host.sent);
    }

    @Test
    public void modeOneStaysShownAndModeChangeApplies() {
        // In mode 1 the button stays 5 s after onhome and also on other apps. Once mode 0 is saved
        // and updatemode delivered, onothers hides it.
        startWithIconInMode(1);
        app.sendBroadcast(new Intent("com.lockscreen.service.action.onhome"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(buttonShown());
        app.sendBroadcast(new Intent("com.lockscreen.service.action.onothers"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(buttonShown());
        dao.setMode(0);
        // The updatemode intent carries no extra, so the new mode can come only from the DAO.
        app.startService(new Intent(app, FloatingService.class).setAction("com.lockscreen.service.action.updatemode"));
        deliverServiceIntents();
        app.sendBroadcast(new Intent("com.lockscreen.service.action.onothers"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(buttonShown());
    }

    @Test
    public void homeAndSelfPackagesAreExactMatches() {
        startWithIconInMode(0);
        ListenTopService watcher = Robolectric.setupService(ListenTopService.class);
        watcher.onServiceConnected();
        // "com.example" is a prefix of the launcher package yet does not match. This app's own
        // package is not home, and null matches neither check.
        assertTrue(watcher.isHomePackage(LAUNCHER));
        assertFalse(watcher.isHomePackage("com.example"));
        assertFalse(watcher.isHomePackage(app.getPackageName()));
        assertFalse(watcher.isHomePackage(null));
        assertTrue(watcher.isSelfPackage(app.getPackageName()));
        assertFalse(watcher.isSelfPackage(LAUNCHER));
        assertFalse(watcher.isSelfPackage(null));
    }

    @Test
    public void shakeLocksOnceQuickChangesAddUpPastTheThreshold() {
        // Admin is granted and shake turned on with the default sensitivity of 5. The readings
        // have magnitudes of about 17.81, 17.81 and then 25.81, and only the third locks.
        grantAdmin();
        dao.setShakeOnOff(true);
        deliverServiceIntents();
        shake(8);
        assertFalse(locked());
        shake(8);
        assertFalse(locked());
        shake(16);
        assertTrue(locked());
    }
}
