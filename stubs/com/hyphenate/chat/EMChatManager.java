/*
 * Stand-in for the IM SDK's chat manager: the conversations of the in-memory IM service, one list
 * of messages per peer (or group). Sending stores the message and marks it SUCCESS (an image's
 * remote URL is its file URI). receive and recall are the service's side: a run plays incoming
 * messages and recalls through them, and they reach the presenters registered with EaseIM.
 */
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.manager.EaseAtMessageHelper;
import com.hyphenate.easeui.manager.EaseChatPresenter;
import com.hyphenate.util.EMFileHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final String TAG = "EMChatManager";
    private final Map<String, List<EMMessage>> conversations = new LinkedHashMap<>();

    public synchronized void loadAllConversations() {
        Log.i(TAG, "loaded " + conversations.size() + " conversations, unread " + getUnreadMessageCount());
    }

    public synchronized Map<String, List<EMMessage>> getAllConversations() {
        Map<String, List<EMMessage>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, List<EMMessage>> e : conversations.entrySet()) {
            copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return copy;
    }

    public synchronized List<EMMessage> getConversation(String conversationId) {
        List<EMMessage> messages = conversations.get(conversationId);
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (List<EMMessage> messages : conversations.values()) {
            for (EMMessage m : messages) {
                if (m.isUnread()) {
                    count++;
                }
            }
        }
        return count;
    }

    public synchronized void saveMessage(EMMessage message) {
        List<EMMessage> messages = conversations.get(message.getUserName());
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(message.getUserName(), messages);
        }
        messages.add(message);
    }

    public void sendMessage(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            message.setStatus(EMMessage.Status.FAIL);
        } else {
            message.setFrom(user);
            if (message.getBody() instanceof EMImageMessageBody) {
                EMImageMessageBody body = (EMImageMessageBody) message.getBody();
                body.setRemoteUrl(EMFileHelper.getInstance().formatInUri(body.getLocalUri().toString()).toString());
            }
            message.setStatus(EMMessage.Status.SUCCESS);
        }
        Log.i(TAG, "send " + message.getType() + " to " + message.getTo() + ": " + message.getStatus());
        if (message.getType() != EMMessage.Type.CMD) {
            saveMessage(message);
        }
    }

    /** The service delivers messages: stored unread (cmd messages are not stored) and handed on. */
    public void receive(List<EMMessage> messages) {
        List<EMMessage> chat = new ArrayList<>();
        List<EMMessage> cmd = new ArrayList<>();
        for (EMMessage m : messages) {
            if (m.getType() == EMMessage.Type.CMD) {
                cmd.add(m);
                continue;
            }
            m.setUnread(true);
            m.setStatus(EMMessage.Status.SUCCESS);
            saveMessage(m);
            chat.add(m);
            if (m.getChatType() == EMMessage.ChatType.GroupChat && EaseAtMessageHelper.get().isAtMeMsg(m)) {
                EaseAtMessageHelper.get().addAtMeGroup(m.getTo());
            }
        }
        for (EaseChatPresenter presenter : EaseIM.getInstance().getChatPresenters()) {
            if (!chat.isEmpty()) {
                presenter.onMessageReceived(chat);
            }
            if (!cmd.isEmpty()) {
                presenter.onCmdMessageReceived(cmd);
            }
        }
    }

    /** The service reports that senders took these messages back: they leave their conversations. */
    public void recall(List<EMMessage> messages) {
        synchronized (this) {
            for (EMMessage m : messages) {
                List<EMMessage> list = conversations.get(m.getUserName());
                if (list != null) {
                    list.removeIf(old -> old.getMsgId().equals(m.getMsgId()));
                }
            }
        }
        for (EaseChatPresenter presenter : EaseIM.getInstance().getChatPresenters()) {
            presenter.onMessageRecalled(messages);
        }
    }
}
