/*
 * Process-wide singleton extending EaseChatPresenter that reacts to incoming chat events. Each
 * change is announced as an EaseEvent on the "message_change" channel of LiveDataBus. New messages
 * also post an UnreadMessage on EventBus and trigger notifier alerts. Recalled messages leave a
 * locally saved, already-read notice.
 */
package com.green.nethospitaldoctor.page.chat;

import com.green.nethospitaldoctor.APP;
import com.green.nethospitaldoctor.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.manager.EaseAtMessageHelper;
import com.hyphenate.easeui.manager.EaseChatPresenter;
import com.hyphenate.easeui.model.EaseEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatPresenter extends EaseChatPresenter {
    private static ChatPresenter instance;


    public static ChatPresenter getInstance() {
        if (instance == null) {
            synchronized (ChatPresenter.class) {
                if (instance == null) {
                    instance = new ChatPresenter();
                }
            }
        }
        return instance;
    }

    private ChatPresenter() {
    }
    /**
     * All handlers post to this shared bus under the same "message_change" key and are told apart
     * by the event name.
     */
    private LiveDataBus messageChangeLiveData = LiveDataBus.get();


    public void init() {
        EaseIM.getInstance().addChatPresenter(this);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        super.onMessageReceived(messages);
        EventBus.getDefault().post(new UnreadMessage());
        EaseEvent event = EaseEvent.create("message_receive", EaseEvent.TYPE.MESSAGE);
        messageChangeLiveData.with("message_change").postValue(event);
        for (EMMessage message : messages) {
            // A system notification appears only while the app is in the background, but vibration
            // and tone run for every message.
            if (APP.getInstance().isBackstage){
                getNotifier().notify(message);
            }
            getNotifier().vibrateAndPlayTone(message);
        }
    }



    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        super.onCmdMessageReceived(messages);
        EaseEvent event = EaseEvent.create("message_cmd_receive", EaseEvent.TYPE.MESSAGE);
        messageChangeLiveData.with("message_change").postValue(event);
    }

    @Override
    public void onMessageRead(List<EMMessage> msgs) {
        super.onMessageRead(msgs);
    }

    @Override
    public void onMessageRecalled(List<EMMessage> msgs) {
        // This does not call super. For each recalled message, any @-me mark on its group is
        // cleared and a text notice is stored.
        EaseEvent event = EaseEvent.create("message_recall", EaseEvent.TYPE.MESSAGE);
        messageChangeLiveData.with("message_change").postValue(event);
        for(EMMessage msg : msgs) {
            if(msg.getChatType() == EMMessage.ChatType.GroupChat && EaseAtMessageHelper.get().isAtMeMsg(msg)) {
                EaseAtMessageHelper.get().removeAtMeGroup(msg.getTo());
            }
            EMMessage msgNotification = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            // context is inherited; the notice text is the msg_recall_by_user string formatted
            // with the sender's ID.
            EMTextMessageBody txtBody = new EMTextMessageBody(String.format(context.getString(R.string.msg_recall_by_user), msg.getFrom()));
            msgNotification.addBody(txtBody);
            msgNotification.setFrom(msg.getFrom());
            msgNotification.setTo(msg.getTo());
            // The notice is marked read, stamped with the recalled message's send time and given
            // status SUCCESS; the message_recall attribute flags it as a recall notice.
            msgNotification.setUnread(false);
            msgNotification.setMsgTime(msg.getMsgTime());
            msgNotification.setLocalTime(msg.getMsgTime());
            msgNotification.setChatType(msg.getChatType());
            msgNotification.setAttribute("message_recall", true);
            msgNotification.setStatus(EMMessage.Status.SUCCESS);
            EMClient.getInstance().chatManager().saveMessage(msgNotification);
        }
    }

}
