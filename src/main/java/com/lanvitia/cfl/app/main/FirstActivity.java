/*
 * Loads the signed-in user's profile, system options, caregivers and last status, and keeps them
 * in the shared managers. It also drives the first-login welcome flow, check-in and check-out, and
 * logout. onCreate sends the four API requests, and each response is handled by its own inner
 * handler class. The profile handler stores the user, then asks whether the user has a care
 * circle, which sets hasCircle, and then refreshes the header views. Check-in and check-out need
 * hasCircle to be true and the caregivers to be loaded, because the message goes to the caregiver
 * recipients. The empty update hooks run after their responses arrive.
 */
package com.lanvitia.cfl.app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.CircleHasResponse;
import com.lanvitia.cfl.api.response.OptionResponse;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.api.response.UserStatusResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.contact.CircleInviteActivity;
import com.lanvitia.cfl.k9.extra.AccountException;
import com.lanvitia.cfl.k9.extra.EmailSender;
import com.lanvitia.cfl.manager.AppManager;
import com.lanvitia.cfl.manager.SystemOptionManager;
import com.lanvitia.cfl.manager.TokenManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.Partner;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.service.TokenRefreshService;
import com.lanvitia.cfl.util.MyDateUtils;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

public class FirstActivity extends BillActivity {

	ImageView avatarImageView;
	TextView nameTextView;
	Button logoutButton;
	/**
	 * Stays false until the hasCircle callback in checkCircle reports a circle. Until then
	 * sendCheckInOutSMS only shows the set-up alert.
	 */
	protected boolean hasCircle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// load user profile, options, caregivers and status
		API.getUserProfile(new UserProfileResponseHandler());
		API.getSystemOption(new OptionResponseHandler());
		API.getCaregivers(new CaregiverResponseHandler());
		API.getLastUserStatus(new UserStatusResponseHandler());

		// The flag is static, so it is shared by every instance of this activity. The service is
		// started only when no earlier instance has left it marked as running, and onDestroy
		// clears the flag again.
		synchronized (this) {
			if (!tokenServiceStarted) {
				// start Token Service
				startService(new Intent(CFLApp.getApplication(),
						TokenRefreshService.class));
				tokenServiceStarted = true;
			}
		}

		// show first login dialog
		boolean changePassword = getIntent().getBooleanExtra(
				"com.lanvitia.cfl.CHANGE_PASSWORD", false);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A missing preference defaults to true, so a fresh install counts as a first login.
		boolean firstTimeLogin = prefs.getBoolean("com.lanvitia.cfl.PREF_FIRST_LOGIN",
				true);
		// The flag is written as false before any dialog is shown, so the welcome and circle
		// dialogs appear only once for these preferences, even if the activity is recreated.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("com.lanvitia.cfl.PREF_FIRST_LOGIN", false);
		editor.commit();
		if (firstTimeLogin) {
			alert(getString(R.string.welcome_to_connected_for_life_cfl),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							showCircleDialog();
						}
					});
			// The extra is only read inside the first-login branch, so on later logins a
			// change-password request is ignored.
			if (changePassword) {
				Intent intent = new Intent(FirstActivity.this,
						PasswordChangeActivity.class);
				startActivity(intent);
			}
		}
	}

	private void showCircleDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A one-element array is used because the anonymous listeners cannot assign a local
		// variable. The choice listener stores the picked index and OK reads it: 0, the default,
		// leads to gotoInviteCircle and 1 leads to gotoCreateCircle. Skip closes the dialog
		// without calling either.
		final int[] which = { 0 }; // default choice
		builder.setTitle(getString(R.string.get_start))
				.setSingleChoiceItems(
						new String[] {
								"Are you using CFL for yourself?",
								"Are you using CFL for another?"
							}, which[0],
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int witch) {
								which[0] = witch;
							}
						})
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								if (which[0] == 0) {
									gotoInviteCircle();
								} else {
									gotoCreateCircle();
								}
						}
				})
				.setNegativeButton(R.string.skip, null);
		builder.create().show();

	}

	protected void gotoInviteCircle() {
		// "For yourself": the user is the caree whose circle CircleInviteActivity invites into.
		UserManager.setCurrentCaree(UserManager.getUser());
		startActivity(new Intent(this, CircleInviteActivity.class));
	}

	/**
	 * Does nothing in this class, so picking the second option ends the flow unless a subclass
	 * overrides it.
	 */
	protected void gotoCreateCircle() {
	}

	private void checkCircle() {
		// Needs UserManager.getUser() to be non-null, which holds because only the profile success
		// handler calls this, after setUser. On onSuccessError, hasCircle keeps its old value.
		API.hasCircle(UserManager.getUser().getUserId(),
				new APIResponseHandler<CircleHasResponse>() {
					@Override
                    public void onSuccess(CircleHasResponse responseData) {
						hasCircle = responseData.isHas();
						UserManager.setHasCircle(hasCircle);
					}

					@Override
					public void onSuccessError(CircleHasResponse responseData) {
					}

					@Override
					protected Class<CircleHasResponse> getResponseClass() {
						return CircleHasResponse.class;
					}
				});
	}

	/**
	 * Must run before a profile response reaches updateProfile, which writes to the three views
	 * found here.
	 */
	protected void initUserView() {
		avatarImageView = (ImageView) findViewById(R.id.image_avatar);
		nameTextView = (TextView) findViewById(R.id.text_name);
		logoutButton = (Button) findViewById(R.id.button_logout);

		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLogoutButtonClick();
			}
		});

		avatarImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAvatarClick();
			}
		});
	}

	/**
	 * Whether the token refresh service has been started
	 */
	private static boolean tokenServiceStarted = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop Token Service
		synchronized (this) {
			// Only stops the service if the shared flag says a start was recorded. Resetting the
			// flag lets a later instance start the service again.
			if (tokenServiceStarted) {
				stopService(new Intent(CFLApp.getApplication(),TokenRefreshService.class));
				tokenServiceStarted = false;
			}
		}
	}

	public void checkin(String message) {
		sendCheckInOutSMS(getString(R.string.check_in), message);
	}

	public void checkout(String message) {
		sendCheckInOutSMS(getString(R.string.check_out), message);
	}

	private void sendCheckInOutSMS(String action, String message) {
		if (!hasCircle) {
			alert(getString(R.string.please_set_up_your_care_circle_to_check_in_or_check_out_your_status));

		} else {
			// Only an exact match with the check_in string calls API.checkin. Any other action,
			// including check_out, calls API.checkout.
			if (action.equals(getString(R.string.check_in))) {
				API.checkin(UserManager.getUser().getUserId(), message, false,
						new UserStatusResponseHandler());
			} else {
				API.checkout(UserManager.getUser().getUserId(), message, false,
						new UserStatusResponseHandler());
			}

			// These recipients come from the caregiver list stored by CaregiverResponseHandler, so
			// they depend on that response having arrived.
			String[] recipients = UserManager.getCaregiverSMSRecipients();
			User user = UserManager.getUser();
			String datetime = MyDateUtils.formatDate(new Date(),
					"MMM d, yyyy h:mm a");
			String email = user.getEmail();
			// Null contact fields become empty strings, because otherwise concatenation would
			// write the literal text "null" into the message.
			if (email == null) {
				email = "";
			}
			String phone = user.getPhoneNumber();
			if (phone == null) {
				phone = "";
			}
			String skype = user.getSkype();
			if (skype == null) {
				skype = "";
			}
			// Builds a first line of name, action, the "on" word and the time. That is followed by
			// the user's message, then one line each for email, phone and Skype, each label joined
			// to its value by the separator string.
			String sms = user.getFullName() + " " + action + " "
					+ getString(R.string.on) + " " + datetime + "\n" + message
					+ "\n" + getString(R.string.email)
					+ getString(R.string.notification_bg_title_separator)
					+ email + "\n" + getString(R.string.phone)
					+ getString(R.string.notification_bg_title_separator)
					+ phone + "\n" + getString(R.string.skype_id)
					+ getString(R.string.notification_bg_title_separator)
					+ skype;
			try {
				// The body is sent with an empty subject. The toast appears only when sendEmail
				// returns without throwing AccountException.
				EmailSender.sendEmail(FirstActivity.this, recipients, "", sms,
						null);
				Toast.makeText(this, getString(R.string.sending_message),
						Toast.LENGTH_LONG).show();
			} catch (AccountException e) {
			}
		}
	}

	/**
	 * Shared by getLastUserStatus and by both check-in and check-out, so every status change
	 * passes through setUserStatus and then updateUserStatus.
	 */
	class UserStatusResponseHandler extends
			APIResponseHandler<UserStatusResponse> {
		@Override
		public void onSuccess(UserStatusResponse responseData) {
			UserManager.setUserStatus(responseData.getUserStatus());
			updateUserStatus();
		}

		@Override
		public void onSuccessError(UserStatusResponse responseData) {
		}

		@Override
		protected Class<UserStatusResponse> getResponseClass() {
			return UserStatusResponse.class;
		}
	}
	
	/**
	 * Empty in this class. It runs after each status response has been stored.
	 */
	protected void updateUserStatus(){
		
	}

	class CaregiverResponseHandler extends APIResponseHandler<UserListResponse> {
		@Override
		public void onSuccess(UserListResponse responseData) {
			UserManager.setCaregivers(responseData.getUsers());
		}

		@Override
		public void onSuccessError(UserListResponse responseData) {
		}

		@Override
		protected Class<UserListResponse> getResponseClass() {
			return UserListResponse.class;
		}
	}

	class OptionResponseHandler extends APIResponseHandler<OptionResponse> {
		@Override
		public void onSuccess(OptionResponse responseData) {
			SystemOptionManager.setSystemOption(responseData.getSystemOptiopn());
			updateOption();
		}

		@Override
		public void onSuccessError(OptionResponse responseData) {
		}

		@Override
		protected Class<OptionResponse> getResponseClass() {
			return OptionResponse.class;
		}
	}
	
	/**
	 * Empty in this class. It runs after the system option has been stored.
	 */
	protected void updateOption(){
		
	}

	class UserProfileResponseHandler extends
			APIResponseHandler<UserResponse> {
		@Override
		public void onSuccess(UserResponse responseData) {
			UserManager.setUser(responseData.getUser());
			// Asked only now, so it is asked for the loaded user rather than a blank cached one.
			checkCircle();
			// send analytics user_id
			Tracker t = CFLApp.getTracker();
			// Tags later analytics hits with the user id. Custom dimension 1 carries the partner
			// id only when the user has a partner.
			t.set("&uid",String.valueOf(responseData.getUser().getUserId()));
			Partner partner = responseData.getUser().getPartner();
			if (partner != null) {
				t.set(Fields.customDimension(1), String.valueOf(partner.getId()));
			}
			// Records a sign-in event each time a profile response succeeds, before the header
			// views are updated.
			t.send(MapBuilder.createEvent("UX", "Sign In", null, null).build());
			updateProfile();
		}

		@Override
		public void onSuccessError(UserResponse responseData) {
			// An error reply and a network failure both end in a logout, once the user dismisses
			// the alert.
			alertAndLogout(getString(R.string.authentication_error));
		}

		@Override
		public void onFailure(Throwable error, String content) {
			alertAndLogout(getString(R.string.network_error));
		}

		@Override
		protected Class<UserResponse> getResponseClass() {
			return UserResponse.class;
		}
	}

	protected void updateProfile() {
		User profile = UserManager.getUser();
		// A null user leaves the name, avatar and logout button as they were.
		if (profile != null) {
			nameTextView.setText(profile.getFullName());
			logoutButton.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(profile.getPictureUrl(),
					avatarImageView);
		}
	}

	private void onLogoutButtonClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.are_you_sure_you_want_to_log_out))
				.setPositiveButton(
						getString(R.string.dialog_confirm_spam_confirm_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								logout();
								dialog.cancel();
							}
						})
				.setNegativeButton(
						getString(R.string.dialog_confirm_spam_cancel_button),
						null);
		builder.create().show();
	}

	public void checkCaregivers(DialogInterface.OnClickListener invite,
			DialogInterface.OnClickListener cancel) {
		// Counts as having no caregivers both when the list was never loaded (null) and when it is
		// empty.
		boolean hasCaregiver = UserManager.getCaregivers() != null
				&& UserManager.getCaregivers().size() > 0;
		if (!hasCaregiver) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					getString(R.string.to_start_using_checkincheckout__you_should_invite_participants_to_join_your_care_circle))
					.setPositiveButton(getString(R.string.invite), invite)
					.setNegativeButton(R.string.cancel, cancel);
			builder.create().show();
		} else {
			// With caregivers present, cancel runs directly with a null dialog and index 0, so
			// cancel must not be null here and must cope with a null dialog.
			cancel.onClick(null, 0);
		}
	}

	private void logout() {
		// The token and cached user state are cleared before LoginActivity starts. finish then
		// removes this activity from the back stack.
		TokenManager.deleteToken();
		UserManager.setUser(null);
		UserManager.setUserStatus(null);
		AppManager.getInstance().setLogin(false);

		Intent intent = new Intent(FirstActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	protected void onAvatarClick() {
		if (UserManager.getUser() != null) {
			Intent intent = new Intent(this, ProfileDetailActivity.class);
			startActivity(intent);
		}
	}

	private void alertAndLogout(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setPositiveButton(R.string.ok, null);
		AlertDialog dialog = builder.create();
		// Dismiss fires both after OK and after a back-press cancel, so logout runs either way.
		// The cancel listener does nothing extra.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				logout();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {}
		});
		dialog.show();
	}
}
