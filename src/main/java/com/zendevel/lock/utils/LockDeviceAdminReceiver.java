package com.zendevel.lock.utils;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin named in the manifest; its force-lock policy lets ScreenLocker lock the
 * screen.
 */
public class LockDeviceAdminReceiver extends DeviceAdminReceiver {
}
