// Chat jobs: IM login/notifications/recall, startIm, chat screen, sending, prescription, calls, names.
package com.green.nethospitaldoctor.page.chat;

import static com.green.nethospitaldoctor.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.green.commonconfiguration.PageUrl;
import com.green.database.dao.MyIMUserDao;
import com.green.nethospitaldoctor.AppTestSupport;
import com.green.nethospitaldoctor.R;
import com.green.nethospitaldoctor.page.main.MainActivity;
import com.green.nethospitaldoctor.page.main.PageHandlerMsg;
import com.green.nethospitaldoctor.page.web.WebActivity;
import com.hyphenate.chat.*;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.easeui.modules.chat.EaseChatInputMenu;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;

import backend.HospitalBackend;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives chat through the page bridge. Each test starts MainActivity against the backend and logs
 * into IM as "doc" before its own steps.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    HospitalBackend b;
    ActivityController<MainActivity> main;
    Application app = RuntimeEnvironment.getApplication();
    EMChatManager cm = EMClient.getInstance().chatManager();
    EventBus bus = EventBus.getDefault();

    @Before
    public void up() {
        b = AppTestSupport.backend();
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        main = AppTestSupport.startMain(b);
        // Every test runs as IM user doc with nickname Dr Li; screen later reads that nickname
        // back from the user table.
        page("imLogin", "{userId:'doc',password:'p',userName:'Dr Li'}");
    }

    @After
    public void settleRequests() {
        // Waits for every HTTP call still in flight, so late chat-record posts are not counted by
        // the next test.
        AppTestSupport.settle();
    }

    void page(String m, String arg) {
        AppTestSupport.page(main.get().mMyBaseWebView, m, arg);
    }

    /**
     * Calls the page's startIm with the id used as both user and group id, the name as both names,
     * and orderId "o" plus the id; im("team", "g9", "Team") gives orderId "og9". It returns the
     * intent MainActivity then started.
     */
    Intent im(String type, String id, String name) {
        page("startIm", "{type:'" + type + "',userId:'" + id + "',groupId:'" + id + "',userName:'" + name
                + "',groupName:'" + name + "',orderId:'o" + id + "'}");
        return shadowOf(app).getNextStartedActivity();
    }

    static ChatActivity open(Intent i) {
        return Robolectric.buildActivity(ChatActivity.class, i).setup().get();
    }

    static MyChatFragment f(ChatActivity a) {
        // Relies on the chat fragment being the first fragment in ChatActivity's manager.
        return (MyChatFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    static String title(ChatActivity a) {
        // The title is the toolbar's second child; the first child is the back button clicked in
        // screen.
        return ((TextView) a.mMyToolbar.getChildAt(1)).getText().toString();
    }

    static String nick(String id) {
        return MyIMUserDao.getInstance().selectUsername(id).getNickname();
    }

    /**
     * Feeds in a received text message from p7 to g7 with the given chat type. The notification
     * intents then use p7 for Chat and g7 for GroupChat as the conversation id.
     */
    EMMessage recv(EMMessage.ChatType t) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.addBody(new EMTextMessageBody("hi"));
        m.setFrom("p7");
        m.setTo("g7");
        m.setChatType(t);
        cm.receive(List.of(m));
        return m;
    }

    Intent tap(NotificationManager nm) {
        // Returns the intent that tapping the first posted notification would fire. The assertions
        // after each recv show it tracks the latest message.
        return shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    @Test // jobs 6, 10, 27
    public void imNotifyRecall() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        int n = cm.getUnreadMessageCount();
        recv(EMMessage.ChatType.Chat);
        // With MainActivity in front, a received message pushes getMessageTotal with the new
        // unread count (n + 1) to the page and raises no notification.
        assertTrue(AppTestSupport.lastJs(main.get().mMyBaseWebView).contains("\"getMessageTotal\",\"data\":[\"" + (n + 1) + "\"]"));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // Once MainActivity is paused and stopped, each received message raises a notification
        // instead.
        main.pause().stop();
        EMMessage m = recv(EMMessage.ChatType.Chat);
        Intent i = tap(nm);
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("p7", i.getStringExtra("conversationId"));
        // Notification mapping: Chat opens ChatActivity with chatType 1, GroupChat with chatType
        // 2, and ChatRoom opens MainActivity.
        assertEquals(1, i.getIntExtra("chatType", 0));
        recv(EMMessage.ChatType.GroupChat);
        assertEquals(2, tap(nm).getIntExtra("chatType", 0));
        assertEquals("g7", tap(nm).getStringExtra("conversationId"));
        recv(EMMessage.ChatType.ChatRoom);
        assertEquals(MainActivity.class.getName(), tap(nm).getComponent().getClassName());
        // A recalled message leaves a read text message at the end of p7's conversation, flagged
        // message_recall and worded with msg_recall_by_user and the sender id.
        cm.recall(List.of(m));
        List<EMMessage> c = cm.getConversation("p7");
        EMMessage r = c.get(c.size() - 1);
        assertTrue(r.getBooleanAttribute("message_recall", false) && !r.isUnread());
        assertEquals(app.getString(R.string.msg_recall_by_user, "p7"), ((EMTextMessageBody) r.getBody()).getMessage());
        // The logOut bridge call ends the IM session, so no current user remains.
        page("logOut", "0");
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test // job 9
    public void startIm() {
        Intent i = im("team", "g9", "Team");
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("g9", i.getStringExtra("conversationId"));
        assertEquals("Team", i.getStringExtra("chatName"));
        assertEquals("og9", i.getStringExtra("orderId"));
        assertEquals(2, i.getIntExtra("chatType", 0));
        // MyChatFragment.calls is static and is overwritten by each startIm: "team" gives chatType
        // 2 with two call options, "05" chatType 3 with none, and "02" chatType 1 with one option.
        assertEquals(2, MyChatFragment.calls.length);
        assertEquals(3, im("05", "u5", "U").getIntExtra("chatType", 0));
        assertEquals(0, MyChatFragment.calls.length);
        assertEquals(1, im("02", "u2", "U").getIntExtra("chatType", 0));
        assertArrayEquals(new String[]{"语音通话"}, MyChatFragment.calls);
    }

    @Test // jobs 23, 28
    public void screen() {
        ChatActivity a = open(im("05", "u23", "Wang"));
        assertEquals("Wang", title(a));
        // Type 05 hides the input menu, so the doctor cannot type in that chat.
        assertEquals(View.GONE, f(a).chatLayout.getChatInputMenu().getVisibility());
        // A contact_add event makes the app store the chat name Wang as the nickname of u23; the
        // wait covers the asynchronous write.
        LiveDataBus.get().with("contact_add").postValue(new EaseEvent("contact_add", EaseEvent.TYPE.MESSAGE));
        waitFor(() -> "Wang".equals(nick("u23")));
        EMClient.getInstance().userInfoManager().putUserInfo("u28", "Zhao");
        // With an empty name and no stored nickname, the first open shows the placeholder title.
        // The user info Zhao is saved meanwhile, so a second open shows it.
        ChatActivity c = open(ChatActivity.getChatActivityIntent(app, "u28", "", 1));
        assertEquals("正在聊天", title(c));
        assertEquals(View.VISIBLE, f(c).chatLayout.getChatInputMenu().getVisibility());
        assertEquals("Dr Li", nick("doc"));
        assertEquals("Zhao", title(open(ChatActivity.getChatActivityIntent(app, "u28", "", 1))));
        // The back button posts a sticky PageHandlerMsg with code 1 for MainActivity and finishes
        // the chat screen.
        a.mMyToolbar.getChildAt(0).performClick();
        assertEquals(1, bus.getStickyEvent(PageHandlerMsg.class).code);
        assertTrue(a.isFinishing());
    }

    /**
     * Reads the fragment's private isFirst flag: true once the chat is ready and before the first
     * send, false after it.
     */
    static boolean first(MyChatFragment f) {
        try {
            Field x = MyChatFragment.class.getDeclaredField("isFirst");
            x.setAccessible(true);
            return x.getBoolean(f);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Keeps only backend records naming "u24", so records left by other tests do not change the
     * counts.
     */
    static List<String> of(List<String> l) {
        return l.stream().filter(s -> s.contains("\"u24\"")).toList();
    }

    @Test // job 24
    public void send() throws Exception {
        // The controller is kept so the test can pause and stop the chat at the end.
        var c = Robolectric.buildActivity(ChatActivity.class, im("01", "u24", "P")).setup();
        ChatActivity a = c.get();
        MyChatFragment f = f(a);
        waitFor(() -> first(f));
        EaseChatInputMenu in = f.chatLayout.getChatInputMenu();
        in.getEditText().setText("hello");
        in.getSendButton().performClick();
        waitFor(() -> !first(f));
        File p = new File(app.getCacheDir(), "p.png");
        p.createNewFile();
        LocalMedia lm = new LocalMedia();
        lm.setPath(p.getPath());
        lm.setRealPath(p.getPath());
        // The duration is in milliseconds; 14000 becomes 14 in the video body, so the body counts
        // whole seconds.
        lm.setDuration(14000);
        Intent data = PictureSelector.putIntentResult(new ArrayList<>(List.of(lm)));
        // View 10002 opens the picker; its result comes back through receiveResult, then request
        // 20008 replays the same data. With hello, the image and the video that makes three
        // messages.
        a.findViewById(10002).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1, data);
        a.onActivityResult(20008, -1, data);
        List<EMMessage> conv = cm.getConversation("u24");
        assertEquals(3, conv.size());
        assertEquals(14, ((EMVideoMessageBody) conv.get(2).getBody()).getDuration());
        LocalMedia shared = new LocalMedia();
        shared.setPath("content://media/external/images/media/5");
        // An empty real path makes the fallback to the content URI happen. Request 188 is the
        // picker's choose request, and both the image and the video bodies keep that URI as their
        // local URI.
        shared.setRealPath("");
        Intent picked = PictureSelector.putIntentResult(new ArrayList<>(List.of(shared)));
        a.onActivityResult(188, -1, picked);
        a.onActivityResult(20008, -1, picked);
        conv = cm.getConversation("u24");
        assertEquals(Uri.parse(shared.getPath()), ((EMImageMessageBody) conv.get(3).getBody()).getLocalUri());
        assertEquals(Uri.parse(shared.getPath()), ((EMVideoMessageBody) conv.get(4).getBody()).getLocalUri());
        // The five messages each send a chat record. Together they carry the text hello, an isPic
        // "1" record, the p.png file name and the doctor id doc.
        waitFor(() -> of(b.savedChatRecords()).size() == 5);
        String all = String.join("|", of(b.savedChatRecords()));
        assertTrue(all, all.contains("\"msgContent\":\"hello\"") && all.contains("\"isPic\":\"1\"")
                && all.contains("p.png\"") && all.contains("\"doctorId\":\"doc\""));
        assertEquals("1", b.replyStatus("ou24"));
        // The order ou24 ends with reply status "1", and the app queried that status twice during
        // the test.
        assertEquals(2, Collections.frequency(b.replyStatusQueries(), "orderId=ou24"));
        waitFor(() -> of(b.updatedChatRecords()).size() == 1);
        // One update record is sent while the chat is open and a second one only after the screen
        // is paused and stopped.
        c.pause().stop();
        waitFor(() -> of(b.updatedChatRecords()).size() == 2);
    }

    @Test // job 25
    public void prescription() {
        // A sticky RefreshFragment posted before opening is consumed when the chat opens, so it
        // cannot trigger a stale refresh.
        bus.postSticky(new RefreshFragment());
        ChatActivity a = open(im("01", "u25", "P"));
        assertNull(bus.getStickyEvent(RefreshFragment.class));
        // View 11000 opens WebActivity on DOCTOR_HOME_URL + DIANZICHUFANG + user id, with style 1.
        a.findViewById(11000).performClick();
        Intent w = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), w.getComponent().getClassName());
        assertEquals(PageUrl.DOCTOR_HOME_URL + PageUrl.DIANZICHUFANG + "u25", w.getStringExtra("pageurl"));
        assertEquals(1, w.getIntExtra("style", 0));
        ViewGroup list = (ViewGroup) f(a).chatLayout.getChatMessageListLayout().getChildAt(0);
        int n = list.getChildCount();
        cm.saveMessage(EMMessage.createTxtSendMessage("rx", "u25"));
        // Posting RefreshFragment after a message is saved reloads the list, which then shows one
        // more row.
        bus.postSticky(new RefreshFragment());
        assertEquals(n + 1, list.getChildCount());
    }

    @Test // job 26
    public void calls() {
        // The video call item exists only for type 03: it is absent for 01 and for groups. Its
        // dialog's first option starts a single video call to u26 and closes the dialog.
        assertNull(open(im("01", "u1", "P")).findViewById(R.id.extend_item_video_call));
        assertNull(open(im("team", "g26", "G")).findViewById(R.id.extend_item_video_call));
        open(im("03", "u26", "P")).findViewById(R.id.extend_item_video_call).performClick();
        var d = ShadowDialog.getLatestDialog();
        TextView v = (TextView) ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("视频通话", v.getText().toString());
        v.performClick();
        assertEquals(EaseCallType.SINGLE_VIDEO_CALL, EaseCallKit.getInstance().getLastCallType());
        assertEquals("u26", EaseCallKit.getInstance().getLastCallUser());
        assertFalse(d.isShowing());
    }
}
