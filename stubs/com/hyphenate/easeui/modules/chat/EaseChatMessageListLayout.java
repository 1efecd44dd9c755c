/*
 * Stand-in for the chat UI kit's message list, built in code: a scrolling column with one row per
 * message of the conversation (avatar and text; recall notices centred). Showing the messages
 * marks them read.
 */
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;

public class EaseChatMessageListLayout extends ScrollView {
    private final LinearLayout list;
    private String conversationId;
    private Drawable avatar;
    private int avatarShapeType;

    public EaseChatMessageListLayout(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setAvatarDefaultSrc(Drawable src) {
        avatar = src;
        refreshMessages();
    }

    /** 0: as drawn, 1: round, 2: rounded rectangle. */
    public void setAvatarShapeType(int shapeType) {
        avatarShapeType = shapeType;
        refreshMessages();
    }

    /**
     * Every refresh here removes every row and rebuilds one per message of the whole conversation,
     * marking each message read. The kit's list is a RecyclerView fed by an adapter.
     */
    public void refreshMessages() {
        list.removeAllViews();
        for (EMMessage message : EMClient.getInstance().chatManager().getConversation(conversationId)) {
            message.setUnread(false);
            list.addView(row(message));
        }
    }

    public void refreshToLatest() {
        refreshMessages();
        post(() -> fullScroll(View.FOCUS_DOWN));
    }

    private View row(EMMessage message) {
        TextView text = new TextView(getContext());
        text.setText(text(message));
        int pad = dp(8);
        text.setPadding(pad, pad, pad, pad);
        if (message.getBooleanAttribute("message_recall", false)) {
            text.setTextColor(Color.GRAY);
            text.setGravity(Gravity.CENTER);
            return text;
        }
        boolean received = message.direct() == EMMessage.Direct.RECEIVE;
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity((received ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        ImageView head = new ImageView(getContext());
        if (avatar != null) {
            head.setImageDrawable(avatar.getConstantState() != null ? avatar.getConstantState().newDrawable() : avatar);
        }
        if (avatarShapeType != 0) {
            head.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (avatarShapeType == 1) {
                        outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    } else {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dp(6));
                    }
                }
            });
            head.setClipToOutline(true);
        }
        head.setLayoutParams(new LinearLayout.LayoutParams(dp(40), dp(40)));
        row.addView(received ? head : text);
        row.addView(received ? text : head);
        return row;
    }

    /**
     * This stub shows images and videos as text labels with their location or length. The kit's
     * list draws the picture or the video thumbnail.
     */
    private static String text(EMMessage message) {
        String text;
        switch (message.getType()) {
            case TXT:
                text = ((EMTextMessageBody) message.getBody()).getMessage();
                break;
            case IMAGE:
                EMImageMessageBody image = (EMImageMessageBody) message.getBody();
                text = "[图片] " + (image.getRemoteUrl() != null ? image.getRemoteUrl() : image.getLocalUri());
                break;
            case VIDEO:
                text = "[视频] " + ((EMVideoMessageBody) message.getBody()).getDuration() + "秒";
                break;
            default:
                text = "";
        }
        return message.getStatus() == EMMessage.Status.FAIL ? text + " (发送失败)" : text;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
