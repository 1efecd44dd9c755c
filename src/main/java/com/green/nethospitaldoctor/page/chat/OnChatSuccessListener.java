/*
 * Callback contract that hands a single EMMessage to chatSuccess.
 */
package com.green.nethospitaldoctor.page.chat;

import com.hyphenate.chat.EMMessage;

/**
 * 聊天更新监听
 */
public interface OnChatSuccessListener {
    void chatSuccess(EMMessage emMessage);
}
