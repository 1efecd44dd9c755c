/*
 * Call data from the last clicked push notification: whether it was an RTC call and its call type.
 */
package com.green.util;

public class PushUtils {
    public static boolean isRtcCall;
    public static int type;
}
