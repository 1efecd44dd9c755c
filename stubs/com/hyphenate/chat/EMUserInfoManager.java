/*
 * Stand-in for the IM service's user info: nicknames by user id. putUserInfo is the service side
 * (the push nickname of the logged-in user, or a run playing the service); fetch reads them back.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMUserInfoManager {
    private final Map<String, String> nicknames = new ConcurrentHashMap<>();

    public void putUserInfo(String userId, String nickname) {
        nicknames.put(userId, nickname == null ? "" : nickname);
    }

    /** Nicknames of the given users that the service knows. */
    public Map<String, String> fetchUserInfoByUserId(List<String> userIds) {
        Map<String, String> found = new HashMap<>();
        for (String id : userIds) {
            if (nicknames.containsKey(id)) {
                found.put(id, nicknames.get(id));
            }
        }
        return found;
    }
}
