// Stand-in for the Urban Airship push SDK's PushManager, which no registry serves. There is no push
// service behind it: enablePush gives this installation a registration id (APID) and reports it to
// the intent receiver; deliverPush hands one push to the notification builder and the intent
// receiver, as the service would on arrival. Tapping the notification reports it as opened.
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.UAirship;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushManager {

    public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
    public static final String EXTRA_APID = "com.urbanairship.push.APID";
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";

    static final String CHANNEL_ID = "push";
    private static final String PREFS = "com.urbanairship.push";

    private static PushManager shared;

    private BasicPushNotificationBuilder notificationBuilder = new BasicPushNotificationBuilder();
    private Class<? extends BroadcastReceiver> intentReceiver;
    private int lastNotificationId;

    public static synchronized PushManager shared() {
        if (shared == null) {
            shared = new PushManager();
        }
        return shared;
    }

    public void setNotificationBuilder(BasicPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
        intentReceiver = receiver;
    }

    /**
     * Registers this installation; the intent receiver gets ACTION_REGISTRATION_FINISHED with the
     * APID once the caller's current work on the main thread is done.
     */
    public static void enablePush() {
        final Context context = UAirship.shared().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String apid = prefs.getString("apid", null);
        if (apid == null) {
            // No push service is asked: the APID is a random UUID made here and kept in
            // preferences, so it changes only when the app's data is cleared.
            apid = UUID.randomUUID().toString();
            prefs.edit().putString("apid", apid).commit();
        }
        // No EXTRA_REGISTRATION_VALID goes with this, unlike the SDK's registration broadcast, so
        // a receiver reading it gets its default.
        final Intent intent = new Intent(ACTION_REGISTRATION_FINISHED).putExtra(EXTRA_APID, apid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shared().sendToReceiver(context, intent);
            }
        });
    }

    /**
     * Delivers one push as the push service would: builds and shows its notification, then tells
     * the intent receiver.
     */
    public void deliverPush(String message, Map<String, String> extras) {
        Context context = UAirship.shared().getApplicationContext();
        if (extras == null) {
            extras = new HashMap<String, String>();
        }
        int id = ++lastNotificationId;
        Notification notification = notificationBuilder.buildNotification(message, extras);
        if (notification != null) {
            Intent opened = receiverIntent(context, ACTION_NOTIFICATION_OPENED, message, extras, id);
            notification.contentIntent = PendingIntent.getBroadcast(context, id, opened,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(id, notification);
        }
        sendToReceiver(context, receiverIntent(context, ACTION_PUSH_RECEIVED, message, extras, id));
    }

    private Intent receiverIntent(Context context, String action, String message, Map<String, String> extras, int id) {
        Intent intent = new Intent(action);
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        intent.putExtra(EXTRA_ALERT, message);
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        if (intentReceiver != null) {
            intent.setClass(context, intentReceiver);
        }
        return intent;
    }

    private void sendToReceiver(Context context, Intent intent) {
        if (intentReceiver != null) {
            intent.setClass(context, intentReceiver);
            context.sendBroadcast(intent);
        }
    }
}
