/*
 * Runs under Robolectric with the app's own Application, relying on its startup to set up push.
 * The first test runs the queued main-thread work and then expects AppManager to hold a device
 * token. The second delivers one push through PushManager and expects its text on a newly created
 * widget and a notification using the status icon.
 */
package com.lanvitia.cfl.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.manager.AppManager;
import com.lanvitia.cfl.widget.CFLWidgetProvider;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push set up by CFLApp: the registration id reaches AppManager, and a push shows in the
 * status bar and on the widget.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void registrationIdReachesAppManager() {
        // Idling the main looper runs work posted during startup, which the registration id is
        // expected to need before it reaches AppManager.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppManager.getInstance().getDeviceToken());
    }

    @Test
    public void pushShowsInStatusBarAndWidget() {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.shared().deliverPush("Time for your walk", null);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(app);
        // The widget is created after the push was delivered, so its text must come from state
        // kept at delivery and shown when the provider first fills the widget.
        int widgetId = shadowOf(widgetManager).createWidget(CFLWidgetProvider.class, R.layout.widget_cfl);
        TextView text = shadowOf(widgetManager).getViewFor(widgetId).findViewById(R.id.text_message);
        assertEquals("Time for your walk", text.getText().toString());
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the notification manager's first entry as this push's notification.
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals(R.drawable.status_icon, notification.icon);
    }
}
