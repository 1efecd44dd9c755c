/*
 * Stand-in for the Xiaomi push SDK's error codes: only the success code.
 */
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
