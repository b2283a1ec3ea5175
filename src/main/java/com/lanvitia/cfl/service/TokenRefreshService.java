/*
 * Runs a self-rescheduling check on the main thread's Handler: onStartCommand calls schedule,
 * schedule posts refresh after a computed delay, and refreshToken either reschedules or calls the
 * profile API, whose every outcome calls schedule again. Only one check is ever pending, because
 * schedule first removes any queued one, and onDestroy removes it for good.
 */
package com.lanvitia.cfl.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.manager.TokenManager;
import com.lanvitia.cfl.model.OAuthToken;

/**
 * Keeps the signed-in user's token alive while the main screen runs. The token lives expiresIn
 * seconds after the last successful call, so once half of that has passed without a call, this
 * service makes one (the profile request); APIResponseHandler then records the new last call time.
 * Without a valid token it only looks again later, for the next login.
 */
public class TokenRefreshService extends Service {
	/**
	 * Also the delay while no valid token exists, and the shortest delay ever used.
	 */
	private static final long CHECK_INTERVAL = 60;	// seconds

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			refreshToken();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		schedule();
		// Not restarted by the system after being killed; it runs again only when started again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(refresh);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Next check when half the token's life since the last call has passed, at least
	 * CHECK_INTERVAL from now.
	 */
	private void schedule() {
		handler.removeCallbacks(refresh);
		OAuthToken token = TokenManager.getToken();
		long delay = CHECK_INTERVAL;
		if (!token.isExpired()) {
			// Times here are in seconds; e.g. last call 1000 and expiresIn 3600 give due 2800, so
			// at now 2000 the delay is 800, and at now 2790 it is raised to 60.
			long due = token.getLastCallTime() + token.getExpiresIn() / 2;
			delay = Math.max(due - System.currentTimeMillis() / 1000, CHECK_INTERVAL);
		}
		handler.postDelayed(refresh, delay * 1000);
	}

	private void refreshToken() {
		OAuthToken token = TokenManager.getToken();
		long now = System.currentTimeMillis() / 1000;
		// Checked again because a call made meanwhile moves the last call time, so this run can be
		// early; then it only reschedules.
		if (token.isExpired() || now < token.getLastCallTime() + token.getExpiresIn() / 2) {
			schedule();
			return;
		}
		API.getUserProfile(new APIResponseHandler<UserResponse>() {
			@Override
			public void onSuccess(UserResponse response) {
				schedule();
			}

			@Override
			public void onSuccessError(UserResponse response) {
				schedule();
			}

			@Override
			public void onFailure(Throwable error, String responseString) {
				super.onFailure(error, responseString);
				schedule();
			}

			@Override
			protected Class<UserResponse> getResponseClass() {
				return UserResponse.class;
			}
		});
	}
}
