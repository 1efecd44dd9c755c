/*
 * Result of a back-end request parsed into T: onDataSuccess with the data, or onError with a
 * message and a code (the server's code, or -1 when the request itself failed).
 */
package com.green.request;

public interface HttpCallback<T> {
    void onError(String errorInfo, int errorCode);

    void onDataSuccess(T data);
}
