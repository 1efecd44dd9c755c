/*
 * Stand-in for the IM SDK's user info: the one field the app reads, the nickname.
 */
package com.hyphenate.chat;

public class EMUserInfo {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
