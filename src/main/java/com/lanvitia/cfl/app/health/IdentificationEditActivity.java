package com.lanvitia.cfl.app.health;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.app.common.UserEditView;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;

public class IdentificationEditActivity extends UserCoreActivity {

	private UserEditView editView;

	private User profile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identification_edit);

		editView = new UserEditView(this, this);
		// The profile of USER_ID shown by IdentificationActivity; the signed-in user without it.
		profile = (User) ShareDataManager.popData("com.lanvitia.cfl.USER");
		if (profile == null)
			profile = UserManager.getUser();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refills the form from the profile being edited on every resume.
		updateUser();
	}

	private void updateUser() {
		editView.setUser(profile);
	}

	@Override
	public void onAction1() {
		User user = editView.getUserInfo();
		// First and last names are required and checked in that order. Only the first missing one
		// is reported.
		if (TextUtils.isEmpty(user.getFirstName())) {
			alert(getString(R.string.please_enter_first_name));
			return;
		}
		if (TextUtils.isEmpty(user.getLastName())) {
			alert(getString(R.string.please_enter_last_name));
			return;
		}
		API.updateProfile(userId, user, new APIResponseHandler<UserResponse>(){

			@Override
			public void onSuccess(UserResponse response) {
				// The server's copy refills the form, so it shows the saved values. The cache
				// takes it only when the signed-in user edited their own profile.
				profile = response.getUser();
				if (userId == UserManager.getUser().getUserId())
					UserManager.setUser(profile);
				updateUser();
				alertAndBack(getString(R.string.update_success));
			}

			@Override
			public void onSuccessError(UserResponse response) {
				alert(getString(R.string.update_fail));
			}

			@Override
			protected Class<UserResponse> getResponseClass() {
				return UserResponse.class;
			}});
	}

}
