/*
 * Stand-in for the vivo push SDK's notification message: content, skip content, title, target
 * content and the extra params (never null) of a tapped notification.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {
    private final String content;
    private final String skipContent;
    private final String title;
    private final String targetContent;
    private final Map<String, String> params;

    public UPSNotificationMessage(String content, String skipContent, String title, String targetContent,
                                  Map<String, String> params) {
        this.content = content;
        this.skipContent = skipContent;
        this.title = title;
        this.targetContent = targetContent;
        this.params = params != null ? params : new HashMap<>();
    }

    public String getContent() {
        return content;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public String getTitle() {
        return title;
    }

    public String getTragetContent() {
        return targetContent;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
