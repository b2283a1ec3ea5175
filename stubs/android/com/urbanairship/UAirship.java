// Stand-in for the Urban Airship push SDK's UAirship (com.urbanairship), which no registry serves.
// takeOff keeps the application so the push manager can reach a Context.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

public class UAirship {

    private static UAirship shared;

    private final Application application;

    private UAirship(Application application) {
        this.application = application;
    }

    /**
     * Loads no config and starts no service, unlike the SDK's takeOff.
     */
    public static synchronized void takeOff(Application application) {
        shared = new UAirship(application);
    }

    public static UAirship shared() {
        return shared;
    }

    public Context getApplicationContext() {
        return application;
    }
}
