// Stand-in for Amazon Device Messaging (com.amazon.device.messaging.ADM), which no registry serves.
// Only Amazon devices support it. There is no messaging service behind it: startRegister gives this
// installation a registration id and broadcasts it within the app as ACTION_REGISTRATION with
// EXTRA_REGISTRATION_ID, once the caller's current work on the main thread is done.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class ADM {

    public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";

    private static final String PREFS = "com.amazon.device.messaging";

    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Decided by the manufacturer name alone, whereas the real ADM checks whether the messaging
     * service is present on the device.
     */
    public boolean isSupported() {
        return "Amazon".equals(Build.MANUFACTURER);
    }

    public String getRegistrationId() {
        return prefs().getString("registration_id", null);
    }

    public void startRegister() {
        String id = UUID.randomUUID().toString();
        prefs().edit().putString("registration_id", id).commit();
        final Intent intent = new Intent(ACTION_REGISTRATION)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
