// Stand-in for the NetEase NIM SDK's NIMClient: init keeps the app's context and SDK options; hands
// out the in-memory services of this stand-in (AuthService, MsgService, MsgServiceObserve), one
// instance of each per process. As the SDK does for messages that came while an account was logged
// out, a login posts one status-bar notification for the team messages it has not read; its tap
// starts the options' notification entrance with those messages under EXTRA_NOTIFY_CONTENT.
package com.netease.nimlib.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    /** The extra under which the notification's tap hands on its messages (an ArrayList of IMMessage). */
    private static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";

    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static Context context;
    private static SDKOptions options;

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.context = context;
        NIMClient.options = options;
    }

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no such service: " + clazz, e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }

    /** Posts (or replaces) the notification of unread messages, newest first; none when there are none. */
    public static void notifyUnread(ArrayList<IMMessage> messages) {
        if (context == null || options == null || options.statusBarNotificationConfig == null
                || messages.isEmpty()) {
            return;
        }
        Intent tap = new Intent(context, options.statusBarNotificationConfig.notificationEntrance);
        tap.putExtra(EXTRA_NOTIFY_CONTENT, messages);
        tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("nim", "IM", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, "nim")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(messages.get(0).getContent())
                .setNumber(messages.size())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, tap,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(1, notification);
    }
}
