/*
 * Stand-in for the chat UI kit's notifier: posts an Android notification for a new message (title,
 * texts, icon and tap target from the app's provider; a channel on Android O+) and vibrates briefly.
 */
package com.hyphenate.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMPushManager;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

public class EaseNotifier {
    private static final String CHANNEL_ID = "chat_message";
    private static final int NOTIFY_ID = 0x1d1;

    public interface EaseNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    private final Context context;
    private EaseNotificationInfoProvider provider;

    public EaseNotifier(Context context) {
        this.context = context;
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        this.provider = provider;
    }

    public void notify(EMMessage message) {
        String text = message.getFrom() + ": " + digest(message);
        if (EMClient.getInstance().pushManager().getDisplayStyle() == EMPushManager.DisplayStyle.SimpleBanner) {
            text = "您有一条新消息";
        }
        int users = 0;
        int messages = 0;
        for (List<EMMessage> conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            int unread = 0;
            for (EMMessage m : conversation) {
                unread += m.isUnread() ? 1 : 0;
            }
            users += unread > 0 ? 1 : 0;
            messages += unread;
        }
        String title = provider == null ? null : provider.getTitle(message);
        String ticker = provider == null ? null : provider.getDisplayedText(message);
        String latest = provider == null ? null : provider.getLatestText(message, users, messages);
        int icon = provider == null ? 0 : provider.getSmallIcon(message);
        Intent launch = provider == null ? null : provider.getLaunchIntent(message);
        if (launch == null) {
            launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_HIGH));
        }
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFY_ID, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFY_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setTicker(ticker != null ? ticker : text)
                .setContentText(latest != null ? latest : text)
                .setWhen(message.getMsgTime())
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build());
    }

    /**
     * In this stub the method only vibrates for 180 ms. The chat UI kit's notifier also plays the
     * notification sound.
     */
    public void vibrateAndPlayTone(EMMessage message) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(180, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(180);
        }
    }

    private static String digest(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VIDEO:
                return "[视频]";
            default:
                return "";
        }
    }
}
