/*
 * Receives push callbacks from the MiPush SDK and relays them into the app. Registration results
 * pass a token or an error code to EMPushHelper. A tapped notification's JSON content becomes a
 * NotifyMsg event carrying its webUri and can also set the call fields on PushUtils. The other
 * callbacks only log the message.
 */
package com.green.nethospitaldoctor.receiver;

import android.content.Context;
import android.util.Log;

import com.green.nethospitaldoctor.page.main.NotifyMsg;
import com.green.request.GsonUtil;
import com.green.util.PushUtils;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.util.EMLog;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MiMsgReceiver extends PushMessageReceiver {
    private static String TAG = "MiMsgReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        EMLog.i(TAG, "onReceivePassThroughMessage is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String content = message.getContent();
        String description = message.getDescription();
        String title = message.getTitle();
        Log.i(TAG, "content:" + content);
        Log.i(TAG, "description:" + description);
        Log.i(TAG, "title:" + title);
        // content is parsed as a JSON object. Its webUri entry, which may be null, is posted on
        // EventBus for a subscriber to act on.
        Map<String, String> map = GsonUtil.toMap(content);

        Log.i(TAG, "webUri:" + map.get("webUri"));
        EventBus.getDefault().post(new NotifyMsg(map.get("webUri")));
        try {
            // Call details sit in the nested object under key e. A missing object or field throws
            // and is logged; a field assigned before the failure keeps its new value, so isRtcCall
            // can change while type does not.
            JSONObject jsonNotify = new JSONObject(content);
            JSONObject remoteSession = jsonNotify.getJSONObject("e");
            if (remoteSession != null) {
                PushUtils.isRtcCall = remoteSession.getBoolean("isRtcCall");
                PushUtils.type = remoteSession.getInt("callType");
            }
        } catch (Exception e) {
            e.getStackTrace();
            Log.e(TAG, "e:" + e.getMessage());
        }
        super.onNotificationMessageClicked(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        EMLog.i(TAG, "onNotificationMessageArrived is called. " + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        EMLog.i(TAG, "onCommandResult is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments are read defensively: a null or short list yields null for each missing entry.
        // For a register command, the first argument is the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        EMLog.i(TAG, "onReceiveRegisterResult. cmdArg1: " + cmdArg1 + "; cmdArg2:" + cmdArg2);

        // Only register commands are forwarded. Success passes cmdArg1 as the MIPUSH token, and
        // failure passes the SDK result code to EMPushHelper.
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                EMPushHelper.getInstance().onReceiveToken(EMPushType.MIPUSH, cmdArg1);
            } else {
                EMPushHelper.getInstance().onErrorResponse(EMPushType.MIPUSH, message.getResultCode());
            }
        }
    }
}
