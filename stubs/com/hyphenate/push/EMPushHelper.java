/*
 * Stand-in for the IM SDK's push helper: the push type this device's brand uses, and the push token
 * (getPushToken, getTokenType) or the last error (getErrorType, getErrorCode) a push service handed
 * over for the IM service.
 */
package com.hyphenate.push;

import android.os.Build;
import android.util.Log;

import com.green.util.BrandUtil;

public class EMPushHelper {
    private static final String TAG = "EMPushHelper";
    private static final EMPushHelper INSTANCE = new EMPushHelper();

    private volatile EMPushType tokenType;
    private volatile String pushToken;
    private volatile EMPushType errorType;
    private volatile long errorCode;

    public static EMPushHelper getInstance() {
        return INSTANCE;
    }

    public EMPushType getPushType() {
        if (BrandUtil.isBrandHuawei()) {
            return EMPushType.HMSPUSH;
        }
        if (BrandUtil.isBrandOppo()) {
            return EMPushType.OPPOPUSH;
        }
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            return EMPushType.MIPUSH;
        }
        if (manufacturer.contains("vivo")) {
            return EMPushType.VIVOPUSH;
        }
        return EMPushType.NORMAL;
    }

    /**
     * This stub only logs and keeps the token. The IM SDK's helper also binds the token to the IM
     * server.
     */
    public void onReceiveToken(EMPushType type, String token) {
        Log.i(TAG, "push token from " + type + ": " + token);
        tokenType = type;
        pushToken = token;
    }

    public void onErrorResponse(EMPushType type, long resultCode) {
        Log.e(TAG, "push error from " + type + ": " + resultCode);
        errorType = type;
        errorCode = resultCode;
    }

    public String getPushToken() {
        return pushToken;
    }

    public EMPushType getTokenType() {
        return tokenType;
    }

    public EMPushType getErrorType() {
        return errorType;
    }

    public long getErrorCode() {
        return errorCode;
    }
}
