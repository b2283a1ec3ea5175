/*
 * Shows the profile of userId in a UserDetailView and fetches it again on every resume, with share
 * and edit buttons handled by onClick. The edit button hands the loaded User to the edit screen
 * through ShareDataManager under a fixed key and passes userId as an extra, so editing is possible
 * only once a profile has arrived.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.app.common.ShareView;
import com.lanvitia.cfl.app.common.UserDetailView;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.User;

public class IdentificationActivity extends UserCoreActivity implements
		View.OnClickListener {

	private UserDetailView detailView;

	/**
	 * This stays null until the first fetch succeeds, and the edit button checks for that.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identification);

		Button shareButton = (Button) findViewById(R.id.button_share);
		Button editButton = (Button) findViewById(R.id.button_edit);

		shareButton.setOnClickListener(this);
		editButton.setOnClickListener(this);

		detailView = new UserDetailView(this);
		detailView.setEvenBackground(R.color.half_opacity_blue);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched on every resume, so a change saved on the edit screen shows on return.
		getProfile();
	}

	private void getProfile() {
		API.getUserProfile(userId, new APIResponseHandler<UserResponse>() {
			@Override
			public void onSuccess(UserResponse response) {
				// The profile is kept in the field so the edit button can pass this same object
				// on.
				user = response.getUser();
				detailView.setUser(user);
			}

			@Override
			protected Class<UserResponse> getResponseClass() {
				return UserResponse.class;
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_share) {
			ShareView sharePopup = new ShareView(this, "identification", userId);
			sharePopup.share();
		} else if (id == R.id.button_edit) {
			// The edit form starts from the profile shown, which is USER_ID's.
			if (user == null) {
				return;
			}
			// The user is pushed before startActivity so the edit screen can pop it under the same
			// key in its onCreate.
			ShareDataManager.pushData("com.lanvitia.cfl.USER", user);
			Intent intent = new Intent(this, IdentificationEditActivity.class);
			intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
			startActivity(intent);
		}
	}
}
