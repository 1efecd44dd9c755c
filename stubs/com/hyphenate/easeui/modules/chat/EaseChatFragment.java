/*
 * Stand-in for the chat UI kit's chat fragment: reads conversationId and chatType from its
 * arguments, finds the EaseChatLayout in its view, listens to it and loads the conversation.
 */
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMMessage;

public class EaseChatFragment extends Fragment implements EaseChatLayout.OnChatLayoutListener {
    public EaseChatLayout chatLayout;
    protected Context mContext;
    protected String conversationId;
    protected int chatType = 1;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            conversationId = args.getString("conversationId");
            chatType = args.getInt("chatType", 1);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /**
     * This stub searches the finished view tree for the first EaseChatLayout, so the view returned
     * by onCreateView must contain one, or initView meets null. The kit's fragment inflates its
     * own layout holding the chat layout.
     */
    public void initView() {
        chatLayout = findChatLayout(getView());
        chatLayout.setOnChatLayoutListener(this);
    }

    public void initData() {
        chatLayout.init(conversationId, chatType);
        chatLayout.loadDefaultData();
    }

    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
    }

    @Override
    public void onChatSuccess(EMMessage message) {
    }

    private static EaseChatLayout findChatLayout(View view) {
        if (view instanceof EaseChatLayout) {
            return (EaseChatLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EaseChatLayout found = findChatLayout(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
