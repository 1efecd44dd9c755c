/*
 * Stand-in for Huawei's HMS API exception: the failure of an HMS call.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
