/*
 * Edits the contact handed over through ShareDataManager, or a blank one when none was pushed, and
 * saves it through the API. The caller's ModelListener, also popped in onCreate, receives the
 * server's saved result. It gets onUpdateModel when the contact started with a nonzero id and
 * onAddModel otherwise, and then the screen closes with a success message.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.common.UserEditView;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.User;

public class EmergencyContactEditActivity extends UserCoreActivity {
	
	private User contact;
	private UserEditView editView;
	private ModelListener<User> listener;
	
	private boolean isUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_edit);
		
		contact = (User) ShareDataManager.popData("com.lanvitia.cfl.USER");
		listener = (ModelListener<User>) ShareDataManager.popData("com.lanvitia.cfl.MODEL_LISTENER");
		if (contact == null) {
			contact = new User();
			setTitleText(getString(R.string.add_emergency_contact));
		}
		// An id of 0 marks an unsaved contact. The mode is fixed here, and a successful save does
		// not change it.
		if (contact.getId() != 0) {
			isUpdate = true;
		}
		
		editView = new UserEditView(this, this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and refills the fields from contact.
		editView.setUser(contact);
	}

	@Override
	public void onAction1() {
		User currUser = editView.getUserInfo();
		// Both names are required; each check alerts and stops before any API call.
		if (TextUtils.isEmpty(currUser.getFirstName())) {
			alert(getString(R.string.please_enter_first_name));
			return;
		}
		if (TextUtils.isEmpty(currUser.getLastName())) {
			alert(getString(R.string.please_enter_last_name));
			return;
		}
		API.saveContact(userId, currUser, new APIResponseHandler<UserResponse>() {
			@Override
			public void onSuccess(UserResponse response) {
				// The server's returned user replaces the local one, so both the listener and the
				// view receive the saved values.
				contact = response.getUser();
				if (listener != null) {
					if (isUpdate) {
						listener.onUpdateModel(contact);
					} else {
						listener.onAddModel(contact);
					}
				}
				editView.setUser(contact);
				alertAndBack(getString(R.string.save_success));
			}

			@Override
			protected Class<UserResponse> getResponseClass() {
				return UserResponse.class;
			}

			@Override
			public void onSuccessError(UserResponse response) {
				alert(getString(R.string.save_fail));
			}
		});
	}
	
}
