/*
 * Fetches a user's info from the IM service and stores the nickname found with MyIMUserDao, where
 * the chat screen reads its title when no chatName is given. Empty ids, unknown users and failed
 * fetches are skipped.
 */
package com.green.nethospitaldoctor.page.chat;

import android.text.TextUtils;

import com.green.database.dao.MyIMUserDao;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMUserInfo;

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
        EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(new String[]{userId}, new EMValueCallBack<Map<String, EMUserInfo>>() {
            @Override
            public void onSuccess(Map<String, EMUserInfo> found) {
                for (Map.Entry<String, EMUserInfo> user : found.entrySet()) {
                    if (!TextUtils.isEmpty(user.getValue().getNickname())) {
                        MyIMUserDao.getInstance().updateUsername(user.getKey(), user.getValue().getNickname());
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
            }
        });
    }
}
