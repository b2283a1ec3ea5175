/*
 * Shows a user's daily, weekly and monthly summary preferences as toggle buttons and saves them to
 * the server. onCreate takes the user from ShareDataManager and requests the current settings, and
 * the response fills userSummary and the buttons. Clicks only toggle button states locally;
 * onAction1 sends those states in an update request.
 */
package com.lanvitia.cfl.app.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserSummaryResponse;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.model.UserSummary;

public class SummaryActivity extends CoreActivity implements View.OnClickListener {
	private User user;

	private UserSummary userSummary;

	private Button dailyButton;
	private Button weeklyButton;
	private Button monthlyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_settings);
		// The user is handed over through ShareDataManager under this key. Without it, an alert is
		// shown and no buttons are looked up or wired.
		user = (User) ShareDataManager.popData("com.lanvitia.cfl.USER");
		if (user == null) {
			alert(getString(R.string.invalid_user));
			return;
		}
		dailyButton = (Button) findViewById(R.id.button_summary_daily);
		weeklyButton = (Button) findViewById(R.id.button_summary_weekly);
		monthlyButton = (Button) findViewById(R.id.button_summary_monthly);
		dailyButton.setOnClickListener(this);
		weeklyButton.setOnClickListener(this);
		monthlyButton.setOnClickListener(this);
		getUserSummary();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// userSummary stays null until getUserSummary succeeds, and this guard keeps updateView
		// from reading it before then. The success callback refreshes the buttons itself.
		if (userSummary != null) {
			updateView();
		}
	}

	private void updateView() {
		dailyButton.setSelected(userSummary.isSendDailySummary());
		weeklyButton.setSelected(userSummary.isSendWeeklySummary());
		monthlyButton.setSelected(userSummary.isSendMonthlySummary());
	}

	private void getUserSummary() {
		API.getUserSummary(user.getUserId(), new APIResponseHandler<UserSummaryResponse>() {
			@Override
			public void onSuccess(UserSummaryResponse response) {
				userSummary = response.getUserSummary();
				updateView();
			}

			@Override
			public void onSuccessError(UserSummaryResponse response) {
				// A message from the server is preferred; otherwise a fixed load-failure text is
				// shown.
				if (!TextUtils.isEmpty(response.getMessage())) {
					alert(response.getMessage());
				} else {
					alert(getString(R.string.cannot_get_user_notification_settings));
				}
			}

			@Override
			protected Class<UserSummaryResponse> getResponseClass() {
				return UserSummaryResponse.class;
			}
		});
	}

	@Override
	public void onAction1() {
		// The request is built from the button states alone. The response is then copied into
		// userSummary, which is created here if getUserSummary has not loaded it yet.
		UserSummary editUserSummary = new UserSummary();
		editUserSummary.setSendDailySummary(dailyButton.isSelected());
		editUserSummary.setSendWeeklySummary(weeklyButton.isSelected());
		editUserSummary.setSendMonthlySummary(monthlyButton.isSelected());
		API.updateUserSummary(user.getUserId(), editUserSummary, new APIResponseHandler<UserSummaryResponse>() {
			@Override
			public void onSuccess(UserSummaryResponse response) {
				if (userSummary == null) {
					userSummary = new UserSummary();
				}
				userSummary.copyFrom(response.getUserSummary());
				updateView();
				// After a successful save, the stored copy and the buttons match the server's
				// response before alertAndBack is called.
				alertAndBack(getString(R.string.save_success));
			}

			@Override
			public void onSuccessError(UserSummaryResponse response) {
				// Follows the same message rule as loading, with a save-failure fallback.
				if (!TextUtils.isEmpty(response.getMessage())) {
					alert(response.getMessage());
				} else {
					alert(getString(R.string.save_fail));
				}
			}

			@Override
			protected Class<UserSummaryResponse> getResponseClass() {
				return UserSummaryResponse.class;
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Each of the three buttons toggles its own selected state; nothing is sent until
		// onAction1.
		Button button = (Button) view;
		button.setSelected(!button.isSelected());
	}
}
