/*
 * Loads and saves a user's reminder schedule for one measurement type. onCreate takes the
 * measurement from ShareDataManager and uses its title as the reminder type, mapping the weight
 * and BMI title to BMI. It then builds a ScheduleEditView and fetches the reminder. A successful
 * fetch fills the edit view and keeps the result in userNotification, which onResume applies
 * again. onAction1 saves the edited schedule only when at least one time is chosen.
 */
package com.lanvitia.cfl.app.vital;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserNotificationResponse;
import com.lanvitia.cfl.app.main.ScheduleEditView;
import com.lanvitia.cfl.app.vital.measurement.Measurement;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Timing;
import com.lanvitia.cfl.model.UserNotification;

import java.util.List;

public class MeasurementReminderActivity extends CoreActivity {
	private ScheduleEditView editView;
	private int userId;
	private UserNotification userNotification;
	/**
	 * This title-based type is sent with both the fetch and the update calls.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Measurement measurement = (Measurement)ShareDataManager.popData("com.lanvitia.cfl.MEASUREMENT");
		setContentView(R.layout.activity_vital_schedule);
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
		type = measurement.getTitle();
		
		// Weight + BMI reminders use the BMI type
		if (getString(R.string.weightbmi).equals(type)) {
			type = getString(R.string.bmi);
		}
		
		setTitleText(measurement.getTitle());
		setIconResId(measurement.getIconId());
		editView = new ScheduleEditView(this, this, actionBar.getRootView());
		getMeasurementReminder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Stays null until the first successful fetch or save, so there is nothing to reapply
		// before then.
		if (userNotification != null) {
			editView.setUserNotification(userNotification);
		}
	}

	private void getMeasurementReminder() {
		API.getMeasurementReminder(userId, type, new APIResponseHandler<UserNotificationResponse>() {
			@Override
			public void onSuccess(UserNotificationResponse data) {
				userNotification = data.getUserNotification();
				editView.setUserNotification(userNotification);
			}

			@Override
			public void onSuccessError(UserNotificationResponse data) {
				// The server's message is shown when it has one; otherwise a generic "cannot get
				// reminder" text is used.
				if (!TextUtils.isEmpty(data.getMessage())) {
					alert(data.getMessage());
				}
				else {
					alert(getString(R.string.cannot_get_reminder));
				}
			}

			@Override
			protected Class<UserNotificationResponse> getResponseClass() {
				return UserNotificationResponse.class;
			}
		});
	}

	@Override
	public void onAction1() {
		// Reads the schedule as currently edited in the view, not the copy kept in the field.
		UserNotification userNotification = editView.getUserNotificationInfo();
		List<Timing> timings = userNotification.getSchedule().getTimings();

		// Saving needs at least one timing; with none, no request is sent.
		if (timings.size() == 0) {
			alert(getString(R.string.please_select_times));
		}
		else {
			API.updateMeasurementReminder(userId, userNotification, type, new APIResponseHandler<UserNotificationResponse>() {
				@Override
				public void onSuccess(UserNotificationResponse data) {
					// The local variable hides the field. The server result is copied into the
					// field's instance, or becomes the field when nothing was loaded yet, so that
					// onResume shows the saved values.
					if (MeasurementReminderActivity.this.userNotification == null) {
						MeasurementReminderActivity.this.userNotification = data.getUserNotification();
					}
					else {
						MeasurementReminderActivity.this.userNotification.copyFrom(data.getUserNotification());
					}
					editView.setUserNotification(MeasurementReminderActivity.this.userNotification);
					alertAndBack(getString(R.string.save_success));
				}

				@Override
				public void onSuccessError(UserNotificationResponse data) {
					// As with loading, the server's message is preferred over the generic
					// save-failed text.
					if (!TextUtils.isEmpty(data.getMessage())) {
						alert(data.getMessage());
					}
					else {
						alert(getString(R.string.save_fail));
					}
				}

				@Override
				protected Class<UserNotificationResponse> getResponseClass() {
					return UserNotificationResponse.class;
				}
			});
		}
	}
}
