/*
 * Application subclass that stores itself in a static field and then starts, in order, crash
 * reporting, push messaging, the database, the image loader and UserVoice support. Its static
 * helpers that need a context read that stored instance, so they work only after onCreate has run.
 * Push uses ADM on devices that isADM recognizes as Amazon's and Urban Airship everywhere else.
 * With Urban Airship, each incoming message also updates the home-screen widget text. The
 * analytics tracker is created lazily and shared.
 */
package com.lanvitia.cfl.app;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.amazon.device.messaging.ADM;
import com.bugsense.trace.BugSenseHandler;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.data.Database;
import com.lanvitia.cfl.k9.K9;
import com.lanvitia.cfl.manager.AppManager;
import com.lanvitia.cfl.push.PushReceiver;
import com.lanvitia.cfl.widget.CFLWidgetProvider;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.urbanairship.UAirship;
import com.urbanairship.push.BasicPushNotificationBuilder;
import com.urbanairship.push.PushManager;
import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.UserVoice;

import java.util.List;
import java.util.Map;

public class CFLApp extends K9 {
	private static final String TAG = "CFLAPP";
	/**
	 * Set in onCreate and null before then. isAppRunning checks for null; the other static helpers
	 * do not.
	 */
	private static Application app;

	private static final String BUG_SENSE_KEY = "YOUR_BUGSENSE_API_KEY";
	public static final String TRACKER_ID = "UA-XXXXXXXX-X";

	public static boolean IAP_ENABLED = false;
	public static int DEFAULT_PARTNER_ID = 1;

	/**
	 * Created on the first getTracker call and reused afterwards.
	 */
	private static Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any init step because the notification builder and the static helpers
		// reach the application through this field.
		app = this;
		Log.d(TAG, "Application start");

		// Crash reporting starts first, so it is already running while the remaining startup steps
		// execute.
		initCrashReporter();
		startPushService();

		initDatabase();
		initImageLoader();
		initUserVoice();
	}

	private void startPushService() {
		if (!isADM()) {
			UAirship.takeOff(this);
			// Besides building the status-bar notification, each message is stored in
			// G.widgetMessage and written into the text view of every CFLWidgetProvider widget.
			BasicPushNotificationBuilder nb = new BasicPushNotificationBuilder() {
				@Override
				public Notification buildNotification(String message,
						Map<String, String> extras) {
					G.widgetMessage = message;
					ComponentName thisWidget = new ComponentName(getApplication(),
							CFLWidgetProvider.class);
					RemoteViews remoteViews = new RemoteViews(getApplication()
							.getPackageName(), R.layout.widget_cfl);
					remoteViews.setTextViewText(R.id.text_message, message);

					AppWidgetManager appWidgetManager = AppWidgetManager
							.getInstance(getApplication());
					appWidgetManager.updateAppWidget(thisWidget, remoteViews);
					Notification notification = super.buildNotification(message,
							extras);
					// Replaces the icon chosen by the base builder with the app's status icon.
					notification.icon = R.drawable.status_icon;
					return notification;
				}
			};

			PushManager.shared().setNotificationBuilder(nb);
			PushManager.shared().setIntentReceiver(PushReceiver.class);

			PushManager.enablePush();
		} else {
			try {
				ADM adm = new ADM(this);
				if (adm.isSupported()) {
					// A registration id that already exists goes straight to AppManager. Otherwise
					// a new one is requested; PushReceiver hands it to AppManager.
					if (adm.getRegistrationId() == null) {
						adm.startRegister();
					} else {
						AppManager.getInstance().setDeviceToken(
								adm.getRegistrationId());
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void initUserVoice() {
		Config config = new Config("support.uservoice.example");
		config.setForumId(246933);
		UserVoice.init(config, CFLApp.this);
	}

	private void initDatabase() {
		// Called only for its side effect; the returned instance is discarded.
		Database.getInstance();
	}

	private void initImageLoader() {
		// Default display options: a gray stub while loading, with caching in memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.gray).cacheInMemory().cacheOnDisc()
				.build();

		// Caps the memory cache at 5 MB and the disc cache at 50 MB or 100 files. Images kept in
		// memory are limited to 1024×1024, and disc copies are written as PNG. Only one size of
		// each image is held in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(1024, 1024)
				.discCacheExtraOptions(1024, 1024, Bitmap.CompressFormat.PNG, 75)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(5242880).discCacheSize(52428800)
				.discCacheFileCount(100).defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Uses the same caching as the defaults but a transparent stub, and builds a new options
	 * object on every call.
	 */
	public static DisplayImageOptions getTransparentImageOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.transparent).cacheInMemory()
				.cacheOnDisc().build();
		return options;
	}

	private void initCrashReporter() {
		BugSenseHandler.initAndStartSession(this, BUG_SENSE_KEY);
	}

	public static Application getApplication() {
		return app;
	}

	public static String getStr(int resId) {
		return app.getString(resId);
	}

	/**
	 * Asks for every running task and returns true as soon as one has a base activity from this
	 * package. Returns false while the application field is unset.
	 */
	public static boolean isAppRunning() {
		boolean isAppRunning = false;
		if (app != null) {
			ActivityManager activityManager = (ActivityManager) app
					.getSystemService("activity");
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
					.getRunningTasks(Integer.MAX_VALUE);
			for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
				if (runningTaskInfo.baseActivity.getPackageName().equals(
						app.getPackageName())) {
					isAppRunning = true;
					break;
				}
			}
		}
		return isAppRunning;
	}

	public static boolean isMobile() {
		// Follows the layout_name string resource, so the answer depends on which resource variant
		// the device loads.
		return "mobile".equals(getApplication().getString(R.string.layout_name));
	}

	public static boolean shouldBuy() {
		return false;
	}

	public static boolean isAmazonStore() {
		String store = getApplication().getPackageManager()
				.getInstallerPackageName(getApplication().getPackageName());
		// Comparing from the literal keeps a null installer name, as for an app with no recorded
		// installer, from throwing; such an app gets false from both store checks.
		return "com.amazon.venezia".equals(store);
	}

	public static boolean isPlayStore() {
		String store = getApplication().getPackageManager()
				.getInstallerPackageName(getApplication().getPackageName());
		return "com.android.vending".equals(store);
	}

	/**
	 * Matches Amazon-made devices whose model starts with "Kindle", and any device whose model
	 * starts with "KF". startPushService uses it to choose ADM over Urban Airship.
	 */
	public static boolean isADM() {
		if (Build.MANUFACTURER.equals("Amazon")
				&& Build.MODEL.startsWith("Kindle")) {
			return true;
		} else if (Build.MODEL.startsWith("KF")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Synchronized so that simultaneous first calls still create only one tracker.
	 */
	public static synchronized Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics
					.getInstance(getApplication());
			tracker = analytics.getTracker(TRACKER_ID);
		}

		return tracker;
	}
}
