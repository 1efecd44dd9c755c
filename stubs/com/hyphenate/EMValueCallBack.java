/*
 * Stand-in for the IM SDK's callback that carries a value: told once of the value or of an error
 * (code and text).
 */
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
