/*
 * Stand-in for the IM SDK's callback: told once of success or of an error (code and text), and of
 * progress in between.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
