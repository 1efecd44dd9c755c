/*
 * Stand-in for the chat UI kit's presenter base: receives the IM service's message events (empty
 * callbacks here, overridden by the app) and reaches the notifier.
 */
package com.hyphenate.easeui.manager;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.List;

public class EaseChatPresenter {
    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public EaseNotifier getNotifier() {
        return EaseIM.getInstance().getNotifier();
    }

    public void onMessageReceived(List<EMMessage> messages) {
    }

    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    public void onMessageRead(List<EMMessage> messages) {
    }

    public void onMessageRecalled(List<EMMessage> messages) {
    }
}
