/*
 * Stand-in for Huawei's HMS instance id: getToken gives this device's push token for an app id and
 * scope, built from a random id made once per process; an empty app id fails with ApiException.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private static final String DEVICE_ID = UUID.randomUUID().toString().replace("-", "");

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id");
        }
        return UUID.nameUUIDFromBytes((DEVICE_ID + "/" + appId + "/" + scope).getBytes()).toString().replace("-", "")
                + DEVICE_ID;
    }
}
