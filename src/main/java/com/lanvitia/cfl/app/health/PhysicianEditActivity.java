/*
 * Edits or creates one physician and saves it through the API. onCreate reads the physician and a
 * ModelListener that the list screen pushed into ShareDataManager, and uses a new Physician when
 * none was given. onResume fills the form, and onAction1 saves the form's values and reports the
 * result to the listener.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.PhysicianResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Physician;

public class PhysicianEditActivity extends UserCoreActivity {

	private Physician physician;
	private boolean isUpdate;
	private ModelListener<Physician> listener;
	private PhysicianEditView editView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physician_edit);

		physician = (Physician) ShareDataManager.popData("com.lanvitia.cfl.PHYSICIAN");
		listener = (ModelListener<Physician>) ShareDataManager.popData("com.lanvitia.cfl.MODEL_LISTENER");

		if (physician == null) {
			physician = new Physician();
		}
		// A nonzero id marks an existing record. This decides whether the listener gets
		// onUpdateModel or onAddModel.
		if (physician.getId() != 0) {
			isUpdate = true;
		}

		editView = new PhysicianEditView(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The form is refilled from physician on every resume.
		editView.setPhysician(physician);
	}

	@Override
	public void onAction1() {
		Physician editPhysician = editView.getPhysicianInfo();
		API.savePhysician(userId, editPhysician, new APIResponseHandler<PhysicianResponse>() {
			@Override
			protected Class<PhysicianResponse> getResponseClass() {
				return PhysicianResponse.class;
			}

			public void onSuccess(PhysicianResponse response) {
				// The server's reply is applied to the held physician through copyFrom, keeping
				// the reference the list screen passed in.
				physician.copyFrom(response.getPhysician());
				if (listener != null) {
					if (isUpdate) {
						listener.onUpdateModel(physician);
					} else {
						listener.onAddModel(physician);
					}
				}
				editView.setPhysician(physician);
				// Shows the success message and leaves the screen.
				alertAndBack(getString(R.string.save_success));
			};

			public void onSuccessError(PhysicianResponse response) {
				// On an error reply the screen stays open and the form keeps its values.
				alert(getString(R.string.save_fail));
			};
		});
	}

}
