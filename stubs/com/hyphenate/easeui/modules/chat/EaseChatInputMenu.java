/*
 * Stand-in for the chat UI kit's input menu, built in code: a text box with a "发送" button above
 * the extend menu. Each extend item is a view whose id is its item id.
 */
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu;

public class EaseChatInputMenu extends LinearLayout {
    private final EditText editText;
    private final Button sendButton;
    private final ExtendMenu extendMenu;

    EaseChatInputMenu(Context context, EaseChatLayout chatLayout) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    chatLayout.onTyping();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        inputRow.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> {
            String content = editText.getText().toString();
            if (!TextUtils.isEmpty(content.trim())) {
                editText.setText("");
                chatLayout.sendTextMessage(content);
            }
        });
        inputRow.addView(sendButton);
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        extendMenu = new ExtendMenu(context, chatLayout);
        addView(extendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getSendButton() {
        return sendButton;
    }

    public IChatExtendMenu getChatExtendMenu() {
        return extendMenu;
    }

    private static class ExtendMenu extends LinearLayout implements IChatExtendMenu {
        private final EaseChatLayout chatLayout;

        ExtendMenu(Context context, EaseChatLayout chatLayout) {
            super(context);
            this.chatLayout = chatLayout;
        }

        @Override
        public void clear() {
            removeAllViews();
        }

        @Override
        public void registerMenuItem(int nameRes, int drawableRes, int itemId) {
            registerMenuItem(getContext().getString(nameRes), drawableRes, itemId);
        }

        /**
         * In this stub each item becomes one equal-width cell in a single horizontal row. The
         * kit's extend menu lays its items out in a grid instead.
         */
        @Override
        public void registerMenuItem(String name, int drawableRes, int itemId) {
            TextView item = new TextView(getContext());
            item.setId(itemId);
            item.setText(name);
            item.setGravity(Gravity.CENTER);
            item.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), drawableRes), null, null);
            item.setOnClickListener(chatLayout::onExtendItemClick);
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
