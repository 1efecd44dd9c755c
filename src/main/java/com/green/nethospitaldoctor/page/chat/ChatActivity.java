/*
 * Hosts the chat screen. The launching Intent's extras go unchanged to a MyChatFragment added to
 * the container. The toolbar title comes from chatName or, failing that, from the stored IM user's
 * nickname. The activity stays registered with EventBus from onCreate to onDestroy to receive
 * refresh requests, and it forwards activity results to the fragment.
 */
package com.green.nethospitaldoctor.page.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.green.component.toolbar.MyToolbar;
import com.green.database.dao.MyIMUserDao;
import com.green.database.table.IMUser;
import com.green.nethospitaldoctor.R;
import com.green.nethospitaldoctor.base.BaseChatActivity;
import com.green.nethospitaldoctor.page.main.PageHandlerMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天会话
 */
public class ChatActivity extends BaseChatActivity {

    private MyChatFragment myChatFragment;

    /**
     * Starts the chat directly, also carrying orderId and isRoaming=true; FLAG_ACTIVITY_NEW_TASK
     * lets callers start it from a non-Activity context.
     */
    public static void startToChatActivity(Context context, String conversationId, String chatName, int chatType, String orderId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("orderId", orderId);
        intent.putExtra("chatType", chatType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isRoaming",true);
        context.startActivity(intent);
    }

    /**
     * Carries the same extras as startToChatActivity except orderId, and returns the Intent for
     * the caller to start or wrap.
     */
    public static Intent getChatActivityIntent(Context context, String conversationId, String chatName, int chatType){
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("chatType", chatType);
        intent.putExtra("chatName", chatName);
        intent.putExtra("isRoaming",true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        myChatFragment = new MyChatFragment();
        myChatFragment.setBaseChatActivity(this);
        myChatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.basechatcontainer, myChatFragment).commit();
        String chatName = getIntent().getStringExtra("chatName");
        // An empty chatName triggers a local lookup by conversationId; a blank nickname falls back
        // to a fixed title.
        if(TextUtils.isEmpty(chatName)){
            IMUser user = MyIMUserDao.getInstance().selectUsername(getIntent().getStringExtra("conversationId"));
            if(TextUtils.isEmpty(user.getNickname())){
                runOnUiThread(() -> mMyToolbar.setTitle("正在聊天"));
            }else{
                runOnUiThread(() -> mMyToolbar.setTitle(user.getNickname()));
            }
        }else{
            runOnUiThread(() -> mMyToolbar.setTitle(chatName));
        }
        mMyToolbar.setToolBackListener(new MyToolbar.ToolBackListener() {
            @Override
            public void click() {
                // Back posts a sticky PageHandlerMsg(1), so a subscriber that registers later
                // still receives it.
                EventBus.getDefault().postSticky(new PageHandlerMsg(1));
            }
        });
    }
    /**
     * Because the subscription is sticky, a RefreshFragment posted before registration is still
     * delivered; the fragment's chat layout then reloads its default data on the main thread.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void refreshFragment(RefreshFragment msg){
        EventBus.getDefault().removeStickyEvent(msg);
        if (myChatFragment != null && myChatFragment.chatLayout != null) myChatFragment.chatLayout.loadDefaultData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is forwarded to the chat fragment.
        myChatFragment.onActivityResult(requestCode, resultCode, data);
    }
}
