/*
 * Extends the EaseUI chat layout with one optional hook: after a message is sent successfully, a
 * registered OnChatSuccessListener is told about it. The hook may be left null.
 */
package com.green.nethospitaldoctor.page.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.modules.chat.EaseChatLayout;

public class CKEaseChatLayout extends EaseChatLayout {
    private OnChatSuccessListener onChatSuccessListener;

    public CKEaseChatLayout(Context context) {
        super(context);
    }

    public CKEaseChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CKEaseChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnChatSuccessListener(OnChatSuccessListener onChatSuccessListener) {
        this.onChatSuccessListener = onChatSuccessListener;
    }

    @Override
    public void onMessageSuccess(EMMessage message) {
        // The base handling runs first, so the listener sees the message only after the layout has
        // processed it.
        super.onMessageSuccess(message);
        if (onChatSuccessListener!=null){
            onChatSuccessListener.chatSuccess(message);
        }
    }


}
