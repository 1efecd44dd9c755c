/*
 * Stand-in for the chat UI kit's chat layout, built in code: the message list above an input menu
 * (text box, "发送" button, extend menu). Sending stores the message through the chat manager;
 * a successful send reaches onMessageSuccess and the listening fragment's onChatSuccess.
 */
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public class EaseChatLayout extends LinearLayout {
    public interface OnChatLayoutListener {
        void onChatExtendMenuItemClick(View view, int itemId);

        void onChatSuccess(EMMessage message);
    }

    private final EaseChatMessageListLayout messageListLayout;
    private final EaseChatInputMenu inputMenu;
    private OnChatLayoutListener listener;
    private String conversationId;
    private int chatType = 1;
    private boolean typingMonitor = true;

    public EaseChatLayout(Context context) {
        this(context, null);
    }

    public EaseChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EaseChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        messageListLayout = new EaseChatMessageListLayout(context);
        addView(messageListLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        inputMenu = new EaseChatInputMenu(context, this);
        addView(inputMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void init(String conversationId, int chatType) {
        this.conversationId = conversationId;
        this.chatType = chatType;
        messageListLayout.setConversationId(conversationId);
    }

    public void setOnChatLayoutListener(OnChatLayoutListener listener) {
        this.listener = listener;
    }

    public EaseChatMessageListLayout getChatMessageListLayout() {
        return messageListLayout;
    }

    public EaseChatInputMenu getChatInputMenu() {
        return inputMenu;
    }

    public void loadDefaultData() {
        messageListLayout.refreshToLatest();
    }

    /** When on, typing in a one-to-one chat tells the peer through a cmd message. */
    public void turnOnTypingMonitor(boolean turnOn) {
        typingMonitor = turnOn;
    }

    void onTyping() {
        if (typingMonitor && chatType == 1) {
            EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD, null, conversationId);
            EMClient.getInstance().chatManager().sendMessage(cmd);
        }
    }

    void onExtendItemClick(View view) {
        if (listener != null) {
            listener.onChatExtendMenuItemClick(view, view.getId());
        }
    }

    public void sendTextMessage(String content) {
        if (!TextUtils.isEmpty(content)) {
            sendMessage(EMMessage.createTxtSendMessage(content, conversationId));
        }
    }

    public void sendImageMessage(Uri imageUri) {
        sendMessage(EMMessage.createImageSendMessage(imageUri, conversationId));
    }

    public void sendVideoMessage(Uri videoUri, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoUri, videoLength, conversationId));
    }

    /**
     * This stub reads the status straight after sendMessage and calls onMessageSuccess only if it
     * already says SUCCESS. The kit waits for the message's status callback to report success or
     * failure.
     */
    private void sendMessage(EMMessage message) {
        message.setChatType(chatType == 2 ? EMMessage.ChatType.GroupChat
                : chatType == 3 ? EMMessage.ChatType.ChatRoom : EMMessage.ChatType.Chat);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageListLayout.refreshToLatest();
        if (message.getStatus() == EMMessage.Status.SUCCESS) {
            onMessageSuccess(message);
        }
    }

    public void onMessageSuccess(EMMessage message) {
        if (listener != null) {
            listener.onChatSuccess(message);
        }
    }
}
