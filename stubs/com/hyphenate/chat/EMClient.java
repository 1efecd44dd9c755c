/*
 * Stand-in for the IM SDK's client: one in-memory IM service. login succeeds for a non-empty user
 * and password; the managers hold the groups, conversations, push settings and user info.
 */
package com.hyphenate.chat;

import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final String TAG = "EMClient";
    private static final EMClient INSTANCE = new EMClient();

    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMPushManager pushManager = new EMPushManager();
    private final EMUserInfoManager userInfoManager = new EMUserInfoManager();
    private volatile String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(String userName, String password, EMCallBack callBack) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callBack.onError(202, "用户名或密码为空");
            return;
        }
        currentUser = userName;
        Log.i(TAG, "login " + userName);
        callBack.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        Log.i(TAG, "logout " + currentUser + ", unbindToken=" + unbindToken);
        currentUser = null;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public EMUserInfoManager userInfoManager() {
        return userInfoManager;
    }
}
