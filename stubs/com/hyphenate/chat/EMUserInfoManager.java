/*
 * Stand-in for the IM service's user info: nicknames by user id. putUserInfo is the service side
 * (the push nickname of the logged-in user, or a run playing the service); fetch reads them back
 * and answers the callback at once.
 */
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMUserInfoManager {
    private final Map<String, String> nicknames = new ConcurrentHashMap<>();

    public void putUserInfo(String userId, String nickname) {
        nicknames.put(userId, nickname == null ? "" : nickname);
    }

    /** The info of the given users that the service knows. */
    public void fetchUserInfoByUserId(String[] userIds, EMValueCallBack<Map<String, EMUserInfo>> callBack) {
        Map<String, EMUserInfo> found = new HashMap<>();
        for (String id : userIds) {
            if (nicknames.containsKey(id)) {
                EMUserInfo info = new EMUserInfo();
                info.setNickname(nicknames.get(id));
                found.put(id, info);
            }
        }
        callBack.onSuccess(found);
    }
}
