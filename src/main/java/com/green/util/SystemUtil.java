/*
 * The phone's model and Android version, from android.os.Build.
 */
package com.green.util;

import android.os.Build;

public class SystemUtil {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
