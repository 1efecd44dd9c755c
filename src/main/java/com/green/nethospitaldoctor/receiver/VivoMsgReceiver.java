/*
 * Receives callbacks from the vivo push SDK. A new registration id is forwarded to EMPushHelper as
 * a VIVOPUSH token, while a tapped notification only has its fields logged.
 */
package com.green.nethospitaldoctor.receiver;

import android.content.Context;
import android.util.Log;

import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoMsgReceiver extends OpenClientPushMessageReceiver {


    private static final String TAG = "VivoPush";

    @Override
    public void onNotificationMessageClicked(Context context,
                                             UPSNotificationMessage msg) {
        Log.i(TAG, "content: " + msg.getContent());
        Log.i(TAG, "skipContent: " + msg.getSkipContent());
        Log.i(TAG, "title: " + msg.getTitle());
        Log.i(TAG, "tragetContent: " + msg.getTragetContent());
        Log.i(TAG, "params: " + msg.getParams().toString());
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {

        // The id is passed unchanged and tagged VIVOPUSH, so EMPushHelper can tell it apart from
        // the MIPUSH token.
        EMPushHelper.getInstance().onReceiveToken(EMPushType.VIVOPUSH, regId);

    }
}
