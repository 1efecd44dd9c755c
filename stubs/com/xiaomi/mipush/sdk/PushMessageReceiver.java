/*
 * Stand-in for the Xiaomi push SDK's message receiver: onReceive turns the push service's intent into
 * the callbacks a subclass overrides (each a no-op here). A run plays the push service by sending
 * this intent (any action; suggested action ACTION below):
 *   extra "type" (String): "pass_through" | "clicked" | "arrived" -> MiPushMessage from extras
 *       "content", "description", "title" (String);
 *   "command" | "register" -> MiPushCommandMessage from extras "command" (String; default "register"
 *       for type "register"), "arguments" (ArrayList<String>, putStringArrayListExtra),
 *       "resultCode" (long or int; default ErrorCode.SUCCESS).
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.sdk.PUSH_EVENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("pass_through".equals(type) || "clicked".equals(type) || "arrived".equals(type)) {
            MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"),
                    intent.getStringExtra("description"), intent.getStringExtra("title"));
            if ("pass_through".equals(type)) {
                onReceivePassThroughMessage(context, message);
            } else if ("clicked".equals(type)) {
                onNotificationMessageClicked(context, message);
            } else {
                onNotificationMessageArrived(context, message);
            }
        } else if ("command".equals(type) || "register".equals(type)) {
            String command = intent.getStringExtra("command");
            if (command == null && "register".equals(type)) {
                command = MiPushClient.COMMAND_REGISTER;
            }
            Object code = intent.getExtras().get("resultCode");
            MiPushCommandMessage message = new MiPushCommandMessage(command,
                    intent.getStringArrayListExtra("arguments"),
                    code instanceof Number ? ((Number) code).longValue() : ErrorCode.SUCCESS);
            if ("command".equals(type)) {
                onCommandResult(context, message);
            } else {
                onReceiveRegisterResult(context, message);
            }
        } else {
            Log.w("PushMessageReceiver", "unknown push intent type: " + type);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
