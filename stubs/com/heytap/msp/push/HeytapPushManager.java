/*
 * Stand-in for the OPPO (Heytap) push manager: push is supported on an OPPO-brand device, and a
 * request for the notification permission is counted (getPermissionRequestCount) and logged.
 */
package com.heytap.msp.push;

import android.util.Log;

import com.green.util.BrandUtil;

public class HeytapPushManager {
    private static int permissionRequestCount;

    public static boolean isSupportPush() {
        return BrandUtil.isBrandOppo();
    }

    public static synchronized void requestNotificationPermission() {
        permissionRequestCount++;
        Log.i("HeytapPushManager", "notification permission requested (" + permissionRequestCount + ")");
    }

    public static synchronized int getPermissionRequestCount() {
        return permissionRequestCount;
    }
}
