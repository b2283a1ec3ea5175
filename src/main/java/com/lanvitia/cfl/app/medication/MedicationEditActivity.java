/*
 * Adds or updates a user medication through a form. A pushed medication with a nonzero id selects
 * update mode; no medication or id 0 means add, which also changes the title. onResume loads med
 * into the form, and onAction1 saves the form's contents, then on success writes the result into
 * med and calls the listener's update or add method.
 */
package com.lanvitia.cfl.app.medication;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserMedicationResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.UserMedication;

public class MedicationEditActivity extends CoreActivity {
	
	private UserMedication med;
	private ModelListener<UserMedication> listener;
	private int userId;
	
	private MedicationEditView editView;
	
	/**
	 * Fixed in onCreate and used after saving to pick onUpdateModel or onAddModel.
	 */
	private boolean isUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_edit);
		
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
		med = (UserMedication) ShareDataManager.popData("com.lanvitia.cfl.USER_MEDICATION");
		listener = (ModelListener<UserMedication>) ShareDataManager.popData("com.lanvitia.cfl.MODEL_LISTENER");
		
		if (med == null) {
			med = new UserMedication();
		}
		
		if (med.getId() != 0) {
			isUpdate = true;
		} else {
			setTitleText(getString(R.string.add_medication));
		}
		
		editView = new MedicationEditView(this, this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume puts med back into the form when the screen returns to front.
		editView.setMedication(med);
	}
	
	@Override
	public void onAction1() {
		UserMedication editEvent = editView.getMedicationInfo();
		API.saveUserMedication(userId, editEvent, new APIResponseHandler<UserMedicationResponse>() {

			@Override
			public void onSuccess(UserMedicationResponse response) {
				// The server's result is written into the existing med before the listener is
				// told.
				med.copyFrom(response.getUserMedication());
				if (listener != null) {
					if (isUpdate) {
						listener.onUpdateModel(med);
					} else {
						listener.onAddModel(med);
					}
				}
				editView.setMedication(med);
				alertAndBack(getString(R.string.save_success));
			}

			@Override
			public void onSuccessError(UserMedicationResponse response) {
				if (!TextUtils.isEmpty(response.getMessage())) {
					alert(response.getMessage());
					// Matching is case-insensitive, so a message containing "End Date" also moves
					// focus to the end date field.
					if (response.getMessage().toLowerCase().contains("end date")) {
						editView.endDateEdit.requestFocus();
					}
				} else {
					alert(getString(R.string.save_fail));
				}
			}

			@Override
			protected Class<UserMedicationResponse> getResponseClass() {
				return UserMedicationResponse.class;
			}
		});
	}
	
}
