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

		// Taken from the cache; it is null if LifestyleActivity never received a record.
		lifestyle = UserManager.getLifestyle();

		editView = new LifestyleEditView(this, this);
		editView.setLifestyle(lifestyle);
	}

	private void saveLifestyle() {
		API.saveLifestyle(userId, editView.getLifestyleInfo(),
				new APIResponseHandler<LifestyleResponse>() {

                    @Override
                    public void onSuccess(LifestyleResponse response) {
                        // Updates the object read from UserManager in onCreate rather than calling
                        // setLifestyle, so this needs lifestyle to be non-null.
                        lifestyle.copyFrom(response.getLifestyle());
                        alertAndBack(getString(R.string.save_success));
                    }

                    @Override
                    public void onSuccessError(LifestyleResponse response) {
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
