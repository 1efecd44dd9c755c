/*
 * Stand-in for the Xiaomi push SDK's message: the content, description and title of a pushed
 * message, as PushMessageReceiver reads them from the push service's intent.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;
    private final String description;
    private final String title;

    public MiPushMessage(String content, String description, String title) {
        this.content = content;
        this.description = description;
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", description=" + description + ", content=" + content + "}";
    }
}
