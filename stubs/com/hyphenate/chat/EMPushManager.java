/*
 * Stand-in for the IM SDK's push settings: the push nickname (kept as the logged-in user's
 * nickname in the user info) and how notifications are shown.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMPushManager {
    public enum DisplayStyle { SimpleBanner, MessageSummary }

    private volatile DisplayStyle displayStyle = DisplayStyle.SimpleBanner;

    public void updatePushNickname(String nickname) throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new HyphenateException(201, "未登录");
        }
        EMClient.getInstance().userInfoManager().putUserInfo(user, nickname);
    }

    public void updatePushDisplayStyle(DisplayStyle style) {
        displayStyle = style;
    }

    public DisplayStyle getDisplayStyle() {
        return displayStyle;
    }
}
