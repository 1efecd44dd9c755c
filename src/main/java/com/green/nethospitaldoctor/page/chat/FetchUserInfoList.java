/*
 * Fetches a user's info from the IM service and stores the nickname found with MyIMUserDao, where
 * the chat screen reads its title when no chatName is given. Empty ids and unknown users are
 * skipped.
 */
package com.green.nethospitaldoctor.page.chat;

import android.text.TextUtils;

import com.green.database.dao.MyIMUserDao;
import com.hyphenate.chat.EMClient;

import java.util.Collections;
import java.util.Map;

public class FetchUserInfoList {
    private static final FetchUserInfoList INSTANCE = new FetchUserInfoList();

    public static FetchUserInfoList getInstance() {
        return INSTANCE;
    }

    public void addUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> found = EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(Collections.singletonList(userId));
        for (Map.Entry<String, String> user : found.entrySet()) {
            if (!TextUtils.isEmpty(user.getValue())) {
                MyIMUserDao.getInstance().updateUsername(user.getKey(), user.getValue());
            }
        }
    }
}
