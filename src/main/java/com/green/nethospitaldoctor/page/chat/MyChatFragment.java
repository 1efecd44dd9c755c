/*
 * Customizes the library chat screen: it styles the message list, swaps in its own extend menu and
 * starts pickers, calls and a prescription web page from that menu. initView and initData read
 * extras from the host activity's intent ("chatType", "conversationId", "orderId", "chatName"), so
 * they assume that intent is present. initData also subscribes to LiveDataBus events that refresh
 * the list and asks the server whether this order's chat is the first one. Picker results come
 * back through onActivityResult as image or video messages. Each sent message is reported to the
 * server in onChatSuccess, and onResume and onStop post a record update.
 */
package com.green.nethospitaldoctor.page.chat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.green.commonconfiguration.PageUrl;
import com.green.component.selector.MyMenu;
import com.green.database.dao.MyIMUserDao;
import com.green.nethospitaldoctor.R;
import com.green.nethospitaldoctor.base.BaseChatActivity;
import com.green.nethospitaldoctor.page.web.WebActivity;
import com.green.request.GsonUtil;
import com.green.request.OkHttpUtil;
import com.green.util.GlideEngine;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.easeui.modules.chat.EaseChatFragment;
import com.hyphenate.easeui.modules.chat.EaseChatMessageListLayout;
import com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu;
import com.hyphenate.easeui.utils.EaseFileUtils;
import com.hyphenate.util.EMFileHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面
 */
public class MyChatFragment extends EaseChatFragment {

    /**
     * Labels shown in the call dialog. showSelectDialog reads an entry by its clicked position and
     * then switches on the text, so every entry must match a case label there exactly. The call
     * menu item is registered only while this array is non-empty.
     */
    public static String[] calls = {"视频通话", "语音通话"};
    private BaseChatActivity baseChatActivity;
    public void setBaseChatActivity(BaseChatActivity baseChatActivity){
        this.baseChatActivity = baseChatActivity;
    }

    /**
     * Created in initData and used by every picker launch in onChatExtendMenuItemClick, so
     * initData must run before any extend menu item can be clicked.
     */
    private Handler handler;
    /**
     * Set to true only by the asynchronous first-chat query in initData. Until that response
     * arrives, a sent message does not trigger the SET_FIRSTCHAT call in onChatSuccess.
     */
    private boolean isFirst = false;//判断是否首次聊天
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the fragment arguments before the view is built. The layout is inflated with a
        // null parent, so it needs a non-null container only for its context.
        initArguments();//初始化参数
        return LayoutInflater.from(container.getContext()).inflate(R.layout.myease_fragment_chat_list, null);
    }

    @Override
    public void initView() {
        super.initView();
        EaseChatMessageListLayout chatMessageListLayout = chatLayout.getChatMessageListLayout();
        chatMessageListLayout.setBackground(new ColorDrawable(Color.parseColor("#FFFFFF")));
        chatMessageListLayout.setAvatarDefaultSrc(getResources().getDrawable(R.drawable.yishengdefu));
        // White background, a local default avatar and shape type 1 apply to every message avatar
        // in this list.
        chatMessageListLayout.setAvatarShapeType(1);
        //chatType为3时不显示chatInputMenu
        int entryType = getActivity().getIntent().getIntExtra("chatType",0);
        // A chatType extra of 3 hides the input menu, leaving the chat view-only. Any other value,
        // including the default 0 when the extra is missing, shows the menu.
        if (entryType == 3){
            chatLayout.getChatInputMenu().setVisibility(View.GONE);
        }else {
            chatLayout.getChatInputMenu().setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void initData() {
        super.initData();
        // Must run after super.initData, because it rebuilds the base layout's extend menu and
        // reads chatType.
        resetChatExtendMenu();//从新设置聊天条目
        handler = new Handler(Looper.getMainLooper());
        chatLayout.turnOnTypingMonitor(false); // 是否监听输入状态
        //从新刷新会话列表信息
        LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));
        //单聊保存通话记录监听
        LiveDataBus.get().with("message_call_save", Boolean.class).observe(getViewLifecycleOwner(), event -> {
            if (event == null) {
                return;
            }
            // Called after a call record is saved. Only a true value scrolls to the latest
            // message; false and null are ignored.
            if(event) {
                chatLayout.getChatMessageListLayout().refreshToLatest();
            }
        });
        // 监听删除会话
        LiveDataBus.get().with("conversation_delete", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            if (event == null) {
                return;
            }
            // Reloads the whole list only when the event reports a message change, whether the
            // event is a deletion here, a read receipt below or anything else.
            if (event.isMessageChange()) {
                chatLayout.getChatMessageListLayout().refreshMessages();
            }
        });
        // 消息变化时刷新到最新消息
        LiveDataBus.get().with("message_change", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            if (event == null) {
                return;
            }
            if (event.isMessageChange()) {
                chatLayout.getChatMessageListLayout().refreshToLatest();
            }
        });
        // 聊天页面消息读回执
        LiveDataBus.get().with("conversation_read", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            if (event == null) {
                return;
            }
            if (event.isMessageChange()) {
                chatLayout.getChatMessageListLayout().refreshMessages();
            }
        });
        LiveDataBus.get().with("contact_add", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            if (event == null) {
                return;
            }
            // On any non-null contact event, reloads the list and stores the intent's "chatName"
            // as the user name for the "conversationId" user.
            if (event != null) {
                chatLayout.getChatMessageListLayout().refreshMessages();
                MyIMUserDao.getInstance().updateUsername(getActivity().getIntent().getStringExtra("conversationId"),getActivity().getIntent().getStringExtra("chatName"));
            }
        });
        LiveDataBus.get().with("contact_update", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            if (event == null) {
                return;
            }
            if (event != null) {
                chatLayout.getChatMessageListLayout().refreshMessages();
                MyIMUserDao.getInstance().updateUsername(getActivity().getIntent().getStringExtra("conversationId"),getActivity().getIntent().getStringExtra("chatName"));
            }
        });
        //查询是否为第一次聊天
        OkHttpUtil.getInstance().doGet(PageUrl.GET_FIRSTCHAT + getActivity().getIntent().getStringExtra("orderId"), new OkHttpUtil.ICallBack() {
            @Override
            public void success(String response) {
                if(!TextUtils.isEmpty(response) && TextUtils.equals(GsonUtil.toMap(response).get("data"), "0")){
                    isFirst = true;
                }
            }

            @Override
            public void failed(Exception e) { }
        });
        // Queues both the chat partner and the logged-in user with FetchUserInfoList.
        FetchUserInfoList.getInstance().addUserId(getActivity().getIntent().getStringExtra("conversationId"));
        FetchUserInfoList.getInstance().addUserId(EMClient.getInstance().getCurrentUser());
    }

    /**
     * reset chat extend menu
     */
    private void resetChatExtendMenu() {
        // Clears the menu first so that repeated calls don't duplicate items. The ids 10002–10004
        // and 11000 must stay in step with the cases in onChatExtendMenuItemClick.
        IChatExtendMenu chatExtendMenu = chatLayout.getChatInputMenu().getChatExtendMenu();
        // 先清理所有自定义item，然后再添加
        chatExtendMenu.clear();
        //照片
        chatExtendMenu.registerMenuItem(R.string.attach_picture, R.drawable.ease_chat_image_selector,
                10002);
        //拍照
        chatExtendMenu.registerMenuItem(R.string.attach_take_pic, R.drawable.ease_chat_takepic_selector,
                10003);
        //视频
        chatExtendMenu.registerMenuItem(R.string.attach_video, R.drawable.em_chat_video_selector,
                10004);
        //电子处方
        chatExtendMenu.registerMenuItem("电子处方", R.drawable.chufang,
                11000);
        //单聊时才开放音视频通话
        if(calls.length > 0 && chatType == 1){
            chatExtendMenu.registerMenuItem(R.string.attach_media_call, R.drawable.em_chat_video_call_selector,
                    R.id.extend_item_video_call);
        }
    }

    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        // The base handler runs first for every id, so ids it already handles still get their
        // default behaviour before the switch.
        super.onChatExtendMenuItemClick(view, itemId);
        switch (itemId) {
            case 10002://照片
                // Each picker is posted to the main-thread handler and allows one selection at a
                // time. Gallery and camera photos both return under PictureConfig.CHOOSE_REQUEST,
                // and video returns under 20008, which onActivityResult dispatches on.
                handler.post(() -> PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(false)
                        .isPreviewImage(true)
                        .queryMaxFileSize(10)
                        .isReturnEmpty(true)
                        .isPreviewVideo(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                );
                break;
            case 10003://拍照
                handler.post(() -> PictureSelector.create(getActivity())
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .queryMaxFileSize(10)
                        .isReturnEmpty(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                );
                break;
            case 10004://视频
                handler.post(() -> PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofVideo())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(false)
                        .queryMaxFileSize(10)
                        .isReturnEmpty(true)
                        .videoQuality(1)
                        .isPreviewVideo(true)
                        .forResult(20008)
                );
                break;
            case 11000:
                //电子处方
                String userId = getActivity().getIntent().getStringExtra("conversationId");
                WebActivity.startToWebActivity(getContext(),PageUrl.DOCTOR_HOME_URL + PageUrl.DIANZICHUFANG + userId,"电子处方",1);
                break;
            case R.id.extend_item_video_call:
                //视频电话
                showSelectDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A null result intent, such as after a cancelled picker, is skipped without a toast. A
        // result with an empty selection shows "未选择".
        if(requestCode == PictureConfig.CHOOSE_REQUEST && result != null) {
            //照片
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(result);
            if(selectList != null && selectList.size() > 0){
                for (LocalMedia localMedia : selectList) {
                    // Sends the real path directly when that file exists. Otherwise it first keeps
                    // read permission for the picker's URI from the result intent, then sends that
                    // URI.
                    if(!TextUtils.isEmpty(localMedia.getRealPath()) && new File(localMedia.getRealPath()).exists()){
                        chatLayout.sendImageMessage(Uri.parse(localMedia.getRealPath()));
                    }else{
                        EaseFileUtils.saveUriPermission(mContext, Uri.parse(localMedia.getPath()), result);
                        chatLayout.sendImageMessage(Uri.parse(localMedia.getPath()));
                    }
                }
            }else{
                Toast.makeText(getContext(),"未选择",Toast.LENGTH_SHORT).show();
            }
        }
        if(requestCode == 20008 && result != null) {
            //视频
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(result);
            if(selectList != null && selectList.size() > 0){
                for (LocalMedia localMedia : selectList) {
                    // The picker gives each video's length in milliseconds; the message takes
                    // seconds.
                    int duration = (int) (localMedia.getDuration() / 1000);
                    String path = localMedia.getRealPath();
                    String videoPath = Uri.parse(localMedia.getPath()).toString();
                    if (!TextUtils.isEmpty(path)) {
                        // A non-empty real path is sent as-is. Otherwise the picker's path is
                        // converted by EMFileHelper into a URI before sending.
                        chatLayout.sendVideoMessage(Uri.parse(path), duration);
                    } else {
                        chatLayout.sendVideoMessage(EMFileHelper.getInstance().formatInUri(videoPath), duration);
                    }
                }
            }else{
                Toast.makeText(getContext(),"未选择",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showSelectDialog() {
        // Lists the calls entries. A clicked position other than -1 starts a single call to this
        // conversation's peer, and the dialog is dismissed in every case.
        MyMenu.create(getContext())
                .setDestructive(calls)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        AlertView alertView = (AlertView) o;
                        if(position != -1) {
                            String item = calls[position];
                            switch (item) {
                                case "视频通话":
                                    EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VIDEO_CALL, conversationId, null);
                                    break;
                                case "语音通话":
                                    EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VOICE_CALL, conversationId, null);
                                    break;
                            }
                        }
                        alertView.dismiss();
                    }
                }).build().show();
    }

    @Override
    public void onChatSuccess(EMMessage message) {
        super.onChatSuccess(message);
        // Reports the first chat only while isFirst is true. The flag is cleared only on success,
        // so a failed request is retried on the next sent message.
        if(isFirst){
            OkHttpUtil.getInstance().doGet(PageUrl.SET_FIRSTCHAT + getActivity().getIntent().getStringExtra("orderId"), new OkHttpUtil.ICallBack() {
                @Override
                public void success(String response) {
                    isFirst = false;
                }

                @Override
                public void failed(Exception e) { }
            });
        }
        //保存聊天记录
        String textContent = "";
        if (message.getType() == EMMessage.Type.TXT) {
            try{
                //获取文本内容
                textContent = ((EMTextMessageBody) message.getBody()).getMessage();
            }catch (Exception e){
            }
        }

        // The payload always carries the current user as doctorId, the conversation id as userId
        // and type "1". Text adds msgContent, and an image adds isPic "1" plus its remote URL.
        // Other message types send only the three base fields. The response and any failure are
        // ignored.
        Map<String,String> strings = new HashMap<>();
        strings.put("doctorId",EMClient.getInstance().getCurrentUser());
        strings.put("userId",getActivity().getIntent().getStringExtra("conversationId"));
        strings.put("type","1");
        if(message.getType() == EMMessage.Type.TXT){
            strings.put("msgContent", textContent);
        }else if(message.getType() == EMMessage.Type.IMAGE){
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            String remoteUrl = body.getRemoteUrl();
            strings.put("isPic","1");
            strings.put("picPath",remoteUrl);
        }
        OkHttpUtil.getInstance().doPost(PageUrl.SAVECHATRECORD, GsonUtil.toJson(strings), new OkHttpUtil.ICallBack() {
            @Override
            public void success(String response) { }

            @Override
            public void failed(Exception e) { }
        });
    }
    @Override
    public void onStop() {
        super.onStop();
        // Posts the same three base fields to UPDATECHATRECORD that onResume does, so an update
        // goes out both when the screen becomes visible and when it stops.
        Map<String,String> strings = new HashMap<>();
        strings.put("doctorId",EMClient.getInstance().getCurrentUser());
        strings.put("userId",getActivity().getIntent().getStringExtra("conversationId"));
        strings.put("type","1");
        OkHttpUtil.getInstance().doPost(PageUrl.UPDATECHATRECORD, GsonUtil.toJson(strings), new OkHttpUtil.ICallBack() {
            @Override
            public void success(String response) { }

            @Override
            public void failed(Exception e) { }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the record update each time the fragment resumes, including its first display.
        // Results are discarded.
        Map<String,String> strings = new HashMap<>();
        strings.put("doctorId",EMClient.getInstance().getCurrentUser());
        strings.put("userId",getActivity().getIntent().getStringExtra("conversationId"));
        strings.put("type","1");
        OkHttpUtil.getInstance().doPost(PageUrl.UPDATECHATRECORD, GsonUtil.toJson(strings), new OkHttpUtil.ICallBack() {
            @Override
            public void success(String response) {

            }

            @Override
            public void failed(Exception e) {

            }
        });
    }
}
