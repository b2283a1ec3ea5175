// Stand-in for the Urban Airship push SDK's BasicPushNotificationBuilder, which no registry serves.
// Builds the status bar notification for one push: the app's name as title, the message as text.
package com.urbanairship.push;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.UAirship;

import java.util.Map;

public class BasicPushNotificationBuilder {

    public Notification buildNotification(String message, Map<String, String> extras) {
        Context context = UAirship.shared().getApplicationContext();
        Notification notification = new Notification.Builder(context, PushManager.CHANNEL_ID)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setAutoCancel(true)
                .build();
        // The legacy field, so that a subclass can still choose its own icon after this.
        notification.icon = context.getApplicationInfo().icon;
        return notification;
    }
}
