/*
 * Edits the lifestyle record cached by UserManager, or a new empty one, through a
 * LifestyleEditView, and saves it for userId when onAction1 fires. On success the server's record
 * is copied into that object and cached before alertAndBack reports it, so LifestyleActivity
 * redraws from the cache in its onResume.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.LifestyleResponse;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.Lifestyle;

public class LifestyleEditActivity extends UserCoreActivity {

	private LifestyleEditView editView;

	private Lifestyle lifestyle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lifestyle_edit);

		// Taken from the cache; a new record when LifestyleActivity received none.
		lifestyle = UserManager.getLifestyle();
		if (lifestyle == null)
			lifestyle = new Lifestyle();

		editView = new LifestyleEditView(this, this);
		editView.setLifestyle(lifestyle);
	}

	private void saveLifestyle() {
		// The values sent come from the form, not from the lifestyle field, which changes only
		// once the save succeeds.
		API.saveLifestyle(userId, editView.getLifestyleInfo(),
				new APIResponseHandler<LifestyleResponse>() {

                    @Override
                    public void onSuccess(LifestyleResponse response) {
                        // Updates the object read in onCreate and caches it, so a new record shows
                        // on LifestyleActivity too.
                        lifestyle.copyFrom(response.getLifestyle());
                        UserManager.setLifestyle(lifestyle);
                        alertAndBack(getString(R.string.save_success));
                    }

                    @Override
                    public void onSuccessError(LifestyleResponse response) {
                        // On failure the cache and the lifestyle field are left unchanged.
                        alert(getString(R.string.save_fail));
                    }

                    @Override
                    protected Class<LifestyleResponse> getResponseClass() {
                        return LifestyleResponse.class;
                    }
                });
	}

	@Override
	public void onAction1() {
		saveLifestyle();
	}

}
