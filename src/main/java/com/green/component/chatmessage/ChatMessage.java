/*
 * Shows a top-anchored in-app message banner, holding an avatar, a title and text, in a
 * PopupWindow that a runnable posted to the caller's Handler hides after three seconds. The
 * constructor inflates and configures the popup once, and show fills and displays it. onStop and
 * onStart gate whether show does anything. onDestroy cancels the pending hide and releases the
 * popup, after which show returns early.
 */
package com.green.component.chatmessage;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.green.component.R;

public class ChatMessage {

    private Activity context;

    private PopupWindow mPopupWindow;

    private View popupView;

    private LinearLayout root;

    private TextView contentMessage;
    private ImageView iconMessage;
    private TextView titleMessage;

    private Handler handler;

    private boolean isStop = false;

    public ChatMessage(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
        initPopupWindow();
    }

    private void initPopupWindow() {
        popupView = context.getLayoutInflater().inflate(R.layout.component_chatmessage, null);
        // The final true makes the popup focusable, so while it is visible it takes touch and key
        // focus from the activity underneath.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // An empty ColorDrawable is set as the background because outside-touch dismissal relies
        // on the popup having one.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setAnimationStyle(R.style.anim_bottonbar);
        //默认获得焦点
        mPopupWindow.getContentView().setFocusableInTouchMode(true);
        mPopupWindow.getContentView().setFocusable(true);

        contentMessage = popupView.findViewById(R.id.mychat_message_content);
        iconMessage = popupView.findViewById(R.id.mychat_message_icon);
        titleMessage = popupView.findViewById(R.id.mychat_message_title);

        root = popupView.findViewById(R.id.mychat_message_root);

    }

    public interface ChatMessageClickListener {
        public void click();
    }


    public void show(String iconUrl, String title, String content, ChatMessageClickListener listener) {
        if (isStop) {
            return;
        }
        if (mPopupWindow == null) {
            return;
        }

        titleMessage.setText(title);
        // With no icon URL, Glide loads the bundled default drawable, so the avatar never keeps a
        // previous message's image.
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(context).load(iconUrl).into(iconMessage);
        } else {
            Glide.with(context).load(R.mipmap.yisheng).into(iconMessage);
        }
        contentMessage.setText(content);

        // If a banner is already showing, this call only hides it and cancels its timer. The new
        // text is written but not displayed, and no new timer is posted.
        if (mPopupWindow.isShowing()) {
            handler.removeCallbacks(runnable);
            dismiss();
        } else {
            mPopupWindow.showAtLocation(popupView, Gravity.TOP, 0, 0);
            handler.postDelayed(runnable, 3000);
        }

        // The listener is replaced on every call, so a tap acts on the latest message. The tap
        // cancels the pending auto-hide before dismissing and then notifies the caller.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(runnable);
                dismiss();
                if (listener != null) {
                    listener.click();
                }
            }
        });

    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void onDestroy() {
        handler.removeCallbacks(runnable);
        if (handler != null) {
            handler = null;
        }
        dismiss();
        // Once this is null, any later show returns at its null check.
        mPopupWindow = null;
    }

    public void onStop() {
        isStop = true;
    }

    public void onStart() {
        isStop = false;
    }

    /**
     * Kept as a single field instance so that removeCallbacks cancels exactly the delay that show
     * posted.
     */
    Runnable runnable = () -> {
        dismiss();

    };


}
