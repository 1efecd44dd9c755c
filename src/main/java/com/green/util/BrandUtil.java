/*
 * Tells the phone's brand from android.os.Build.
 */
package com.green.util;

import android.os.Build;

public class BrandUtil {

    /**
     * Either field may match and case is ignored, so a device whose brand differs but whose
     * manufacturer reads HUAWEI still counts; isBrandOppo follows the same rule.
     */
    public static boolean isBrandHuawei() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isBrandOppo() {
        return "oppo".equalsIgnoreCase(Build.BRAND) || "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
