/*
 * Stand-in for the chat UI kit's @-mention helper: a group text naming "@<current user>" mentions
 * me; the groups holding such a message are kept until removed.
 */
package com.hyphenate.easeui.manager;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EaseAtMessageHelper {
    private static final EaseAtMessageHelper INSTANCE = new EaseAtMessageHelper();
    private final Set<String> atMeGroups = ConcurrentHashMap.newKeySet();

    public static EaseAtMessageHelper get() {
        return INSTANCE;
    }

    public boolean isAtMeMsg(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        return user != null && message.getBody() instanceof EMTextMessageBody
                && String.valueOf(((EMTextMessageBody) message.getBody()).getMessage()).contains("@" + user);
    }

    public void addAtMeGroup(String groupId) {
        atMeGroups.add(groupId);
    }

    public void removeAtMeGroup(String groupId) {
        atMeGroups.remove(groupId);
    }
}
