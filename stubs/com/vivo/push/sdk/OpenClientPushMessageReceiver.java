/*
 * Stand-in for the vivo push SDK's receiver: onReceive turns the push service's intent into the
 * callbacks a subclass overrides (each a no-op here). A run plays the push service by sending this
 * intent (any action; suggested action ACTION below):
 *   extra "type" (String): "reg_id" -> onReceiveRegId with extra "regId" (String);
 *   "clicked" -> onNotificationMessageClicked with a UPSNotificationMessage from extras "content",
 *       "skipContent", "title", "targetContent" (String) and "params" (Bundle of String values).
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.push.PUSH_EVENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("reg_id".equals(type)) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        } else if ("clicked".equals(type)) {
            Map<String, String> params = new HashMap<>();
            Bundle bundle = intent.getBundleExtra("params");
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    params.put(key, String.valueOf(bundle.get(key)));
                }
            }
            onNotificationMessageClicked(context, new UPSNotificationMessage(intent.getStringExtra("content"),
                    intent.getStringExtra("skipContent"), intent.getStringExtra("title"),
                    intent.getStringExtra("targetContent"), params));
        } else {
            Log.w("OpenClientPushReceiver", "unknown push intent type: " + type);
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
