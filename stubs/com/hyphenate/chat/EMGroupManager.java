/*
 * Stand-in for the IM SDK's group manager: the groups are those of the group conversations held in
 * memory.
 */
package com.hyphenate.chat;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    public void loadAllGroups() {
        List<String> groups = new ArrayList<>();
        for (Map.Entry<String, List<EMMessage>> e : EMClient.getInstance().chatManager().getAllConversations().entrySet()) {
            if (!e.getValue().isEmpty() && e.getValue().get(0).getChatType() == EMMessage.ChatType.GroupChat) {
                groups.add(e.getKey());
            }
        }
        Log.i("EMGroupManager", "loaded groups " + groups);
    }
}
