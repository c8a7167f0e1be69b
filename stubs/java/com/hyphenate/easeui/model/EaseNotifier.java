// Stand-in for EaseUI 3 (com.hyphenate.easeui), whose API no registry serves (ease-im-kit is a
// rewrite on androidx): tells the user of a new chat message with a system notification that
// opens the app.
package com.hyphenate.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseNotifier {

    private static final String CHANNEL_ID = "chat_message";
    private static final int NOTIFY_ID = 0x0365;

    private final Context context;
    private final NotificationManager notificationManager;

    public EaseNotifier(Context context) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * 新消息通知：标题为发送者，内容为文字或“[图片]”，点击打开应用
     */
    public void onNewMsg(EMMessage message) {
        String content;
        if (message.getBody() instanceof EMTextMessageBody) {
            content = ((EMTextMessageBody) message.getBody()).getMessage();
        } else if (message.getBody() instanceof EMImageMessageBody) {
            content = "[图片]";
        } else {
            content = "";
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getFrom())
                .setContentText(content)
                .setWhen(message.getMsgTime())
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }
}
