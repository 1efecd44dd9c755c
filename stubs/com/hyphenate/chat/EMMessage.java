/*
 * Stand-in for the IM SDK's message: sender, receiver, chat type, one body, times, read flag, send
 * status and boolean attributes. Received messages start unread; sent ones come from the user
 * logged in.
 */
package com.hyphenate.chat;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    /**
     * Only four of the SDK's message types exist here; the SDK also has voice, location, file and
     * custom messages.
     */
    public enum Type { TXT, IMAGE, VIDEO, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    public enum Direct { SEND, RECEIVE }

    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

    private final String msgId = String.valueOf(SEQ.incrementAndGet());
    private final Type type;
    private final Direct direct;
    /**
     * Only boolean attributes are kept here; the SDK's message also stores string, int, long and
     * JSON attribute values.
     */
    private final Map<String, Boolean> attributes = new HashMap<>();
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    private long msgTime = System.currentTimeMillis();
    private long localTime = msgTime;
    private boolean unread;
    private Status status = Status.CREATE;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        unread = direct == Direct.RECEIVE;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createSendMessage(Type type, EMMessageBody body, String to) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        message.body = body;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return createSendMessage(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static EMMessage createImageSendMessage(Uri imageUri, String to) {
        return createSendMessage(Type.IMAGE, new EMImageMessageBody(imageUri), to);
    }

    public static EMMessage createVideoSendMessage(Uri videoUri, int duration, String to) {
        return createSendMessage(Type.VIDEO, new EMVideoMessageBody(videoUri, duration), to);
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The conversation this message belongs to: the peer of a one-to-one chat, else the group. */
    public String getUserName() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.RECEIVE ? from : to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Boolean value = attributes.get(name);
        return value == null ? defaultValue : value;
    }
}
