/*
 * Dispatches on the intent's action: the two registration actions pass a non-null id to
 * AppManager.setDeviceToken, a received push is only logged, and an opened notification starts the
 * app's launch activity. Other actions are ignored.
 */
package com.lanvitia.cfl.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.device.messaging.ADM;
import com.lanvitia.cfl.manager.AppManager;
import com.urbanairship.push.PushManager;

/**
 * Receives the push SDK's intents (and ADM's registration). A registration id goes to AppManager,
 * which registers the device with the backend once logged in; tapping a notification opens the
 * app.
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "CFLPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushManager.ACTION_REGISTRATION_FINISHED.equals(action)) {
			String apid = intent.getStringExtra(PushManager.EXTRA_APID);
			// A missing id is skipped in both registration branches, so AppManager is not called
			// at all.
			if (apid != null) {
				AppManager.getInstance().setDeviceToken(apid);
			}
		} else if (ADM.ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra(ADM.EXTRA_REGISTRATION_ID);
			if (registrationId != null) {
				AppManager.getInstance().setDeviceToken(registrationId);
			}
		} else if (PushManager.ACTION_PUSH_RECEIVED.equals(action)) {
			Log.i(TAG, "Push received: " + intent.getStringExtra(PushManager.EXTRA_ALERT));
		} else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// Null when the package has no launchable activity; then nothing opens.
			if (launch != null) {
				// Needed because a receiver's context is not an activity, so the start needs a new
				// task.
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launch);
			}
		}
	}
}
