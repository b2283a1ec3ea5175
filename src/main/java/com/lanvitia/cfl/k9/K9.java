package com.lanvitia.cfl.k9;

import android.app.Application;
import android.content.Context;

import com.lanvitia.cfl.k9.controller.MessagingController;

/**
 * Application base of the embedded mail package. Its one background service is MessagingController's
 * sending thread, started at launch when a mail account exists and whenever an account is set up.
 */
public class K9 extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (Preferences.getPreferences(this).getAccounts().length > 0) {
            setServicesEnabled(this);
        }
    }

    public static void setServicesEnabled(Context context) {
        MessagingController.getInstance((Application) context.getApplicationContext());
    }
}
