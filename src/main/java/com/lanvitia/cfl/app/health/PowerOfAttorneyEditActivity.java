/*
 * Edits the current user's cached power of attorney, or a new blank one if none is cached, and
 * saves it through the API. The edit view is given that instance at creation. Saving sends the
 * view's collected info; on success, the server's version is copied into the instance and stored
 * in UserManager before going back with a message. A file picked in another activity comes back
 * through onActivityResult as a path handed to the edit view.
 */
package com.lanvitia.cfl.app.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.PowerOfAttorneyResponse;
import com.lanvitia.cfl.core.K;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.PowerOfAttorney;

public class PowerOfAttorneyEditActivity extends UserCoreActivity {

	private PowerOfAttorney powerOfAttorney;
	private PowerOfAttorneyEditView editView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_powerofattorney_edit);
		
		// setup data
		powerOfAttorney = UserManager.getPowerOfAttorney();
		if (powerOfAttorney == null) {
			powerOfAttorney = new PowerOfAttorney();
		}
		
		editView = new PowerOfAttorneyEditView(this);
		editView.setPowerOfAttorney(powerOfAttorney);		
	}
	
	private void savePowerOfAttorney() {
		API.savePowerOfAttorney(userId, editView.getPowerOfAttorneyInfo(), new APIResponseHandler<PowerOfAttorneyResponse>() {
			@Override
			public void onSuccess(PowerOfAttorneyResponse response) {
				// Copying into the existing instance keeps it the same object that the UserManager
				// cache already holds when it came from there; setPowerOfAttorney covers the case
				// where it was new.
				powerOfAttorney.copyFrom(response.getPowerOfAttorney());
				UserManager.setPowerOfAttorney(powerOfAttorney);
				alertAndBack(getString(R.string.save_success));				
			}

			@Override
			public void onSuccessError(PowerOfAttorneyResponse response) {
				alert(getString(R.string.save_fail));			
			}

			@Override
			protected Class<PowerOfAttorneyResponse> getResponseClass() {
				return PowerOfAttorneyResponse.class;
			}
		});		
	}

	@Override
	public void onAction1() {
		savePowerOfAttorney();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case K.REQUEST_SELECT_FILE:
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// Only an OK result for K.REQUEST_SELECT_FILE that carries extras is used; any
					// other result is ignored.
					String path = bundle.getString("RESULT_PATH");
					editView.setFilePath(path);
				}
				break;
			}
		}
	}
	
}
