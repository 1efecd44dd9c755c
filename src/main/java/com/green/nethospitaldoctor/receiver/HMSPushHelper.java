/*
 * Gets the Huawei (HMS) push token on a background thread and hands it to the IM's EMPushHelper as
 * an HMSPUSH token; failures are logged.
 */
package com.green.nethospitaldoctor.receiver;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;

public class HMSPushHelper {
    private static final String TAG = "HMSPushHelper";
    private static final String APP_ID = "YOUR_HMS_APP_ID";
    private static final HMSPushHelper INSTANCE = new HMSPushHelper();

    public static HMSPushHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once, because the token fetch blocks and runs on a new thread. Only the
     * application context is captured, so the thread does not hold on to the Activity.
     */
    public void getHMSToken(Activity activity) {
        final Context context = activity.getApplicationContext();
        new Thread(() -> {
            try {
                String token = HmsInstanceId.getInstance(context).getToken(APP_ID, "HCM");
                Log.i(TAG, "HMS token: " + token);
                // A null or empty token is not passed on to the IM push helper.
                if (!TextUtils.isEmpty(token)) {
                    EMPushHelper.getInstance().onReceiveToken(EMPushType.HMSPUSH, token);
                }
            } catch (ApiException e) {
                // Only ApiException is caught; it is logged, and nothing is reported back to the
                // caller.
                Log.e(TAG, "获取HMS token失败: " + e.getMessage());
            }
        }).start();
    }
}
