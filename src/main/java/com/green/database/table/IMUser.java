/*
 * A chat user as kept on this device: the IM user id and the nickname shown for it.
 */
package com.green.database.table;

public class IMUser {
    public String id;
    public String nickname;

    public IMUser(String id, String nickname) {
        this.id = id;
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
