/*
 * Shows one user's power of attorney and routes the add, edit, share and delete actions for it.
 * onCreate marks the copy cached in UserManager as not loaded and fetches it; a successful fetch
 * stores the result in the cache and flags it as loaded. onResume then reloads the model from that
 * cache, so changes saved by PowerOfAttorneyEditActivity, which writes the same cache, show up on
 * return.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.PowerOfAttorneyResponse;
import com.lanvitia.cfl.app.common.ShareView;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.PowerOfAttorney;

public class PowerOfAttorneyActivity extends BaseDocumentActivity<PowerOfAttorney> {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// do initializations
		setContentView(R.layout.activity_powerofattorney);
		detailView = new PowerOfAttorneyDetailView(this);
		
		// fetch power of attorney: the cache holds one user's, so it is fetched for this user
		UserManager.setPowerOfAttorneyLoaded(false);
		getPowerOfAttorney();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Until the first fetch succeeds the flag stays false, and the screen keeps what it
		// already shows.
		if (UserManager.isPowerOfAttorneyLoaded()) {
			model = UserManager.getPowerOfAttorney();
			updateView();
		}
	}	
	
	private void getPowerOfAttorney() {
		API.getPowerOfAttorney(userId,
						new APIResponseHandler<PowerOfAttorneyResponse>() {
			@Override
			public void onSuccess(PowerOfAttorneyResponse response) {
				model = response.getPowerOfAttorney();
				UserManager.setPowerOfAttorney(model);
				UserManager.setPowerOfAttorneyLoaded(true);
				updateView();
			}

			@Override
			public void onSuccessError(PowerOfAttorneyResponse response) {}

			@Override
			protected Class<PowerOfAttorneyResponse> getResponseClass() {
				return PowerOfAttorneyResponse.class;
			}
		});
	}
	
	@Override
	protected void onShareButtonClick() {
		ShareView shareView = new ShareView(this, "power_of_attorney", userId);
		shareView.share();
	}
	
	@Override
	protected void onAddButtonClick() {
		onEditButtonClick();
	}

	@Override
	protected void onEditButtonClick() {
		Intent intent = new Intent(PowerOfAttorneyActivity.this, PowerOfAttorneyEditActivity.class);
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		startActivity(intent);
	}
	
	@Override
	protected void doDelete() {
		API.deletePowerOfAttorney(userId, new APIResponseHandler<APIResponse>() {

			@Override
			protected Class<APIResponse> getResponseClass() {
				return APIResponse.class;
			}

			@Override
			public void onSuccess(APIResponse response) {
				// The cache is cleared along with the model so that onResume and the edit screen
				// also see no document.
				UserManager.setPowerOfAttorney(null);
				model = null;
				alert(getString(R.string.delete_success));
				updateView();
			}

			@Override
			public void onSuccessError(APIResponse response) {
				alert(getString(R.string.delete_fail));					
			}
		});		
	}
}
