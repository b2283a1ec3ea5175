/*
 * Edits one drug sensitivity record or creates a new one, saves it through the API and reports the
 * saved record back to the screen that opened it. onCreate reads the record and a ModelListener
 * from ShareDataManager; a null record means adding, and a nonzero id means updating. The form is
 * filled in onResume. onAction1 validates the form, saves it, then updates the held record and
 * notifies the listener.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.DrugSensitivityResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.DrugSensitivity;

/**
 * Health -> Drug Sensitivity (Edit)
 * 藥物過敏 -> 編輯
 * 
 */
public class DrugSensitivityEditActivity extends UserCoreActivity {

	private ModelListener<DrugSensitivity> listener;
	private DrugSensitivity sensitivity;
	/**
	 * Set once in onCreate from the record's id; after a save it chooses between onUpdateModel and
	 * onAddModel.
	 */
	private boolean isUpdate;

	private DrugSensitivityEditView editView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sensitivity_edit);

		sensitivity = (DrugSensitivity) ShareDataManager.popData("com.lanvitia.cfl.SENSITIVITY");
		listener = (ModelListener<DrugSensitivity>) ShareDataManager.popData("com.lanvitia.cfl.MODEL_LISTENER");

		if (sensitivity == null) {
			sensitivity = new DrugSensitivity();
		}

		if (sensitivity.getId() != 0) {
			isUpdate = true;
		}

		editView = new DrugSensitivityEditView(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refills the form from sensitivity every time the screen resumes.
		editView.setDrugSensitivity(sensitivity);
	}

	@Override
	public void onAction1() {
		DrugSensitivity editSensitivity = editView.getDrugSensitivityInfo();
		// Allergen type is checked before allergen, so only the first missing field is reported
		// and nothing is sent.
		if (TextUtils.isEmpty(editSensitivity.getAllergenType())) {
			alert(getString(R.string.please_select_allergen_type));
		} else if (TextUtils.isEmpty(editSensitivity.getAllergen())) {
			alert(getString(R.string.please_enter_allergen));
		} else {

			API.saveDrugSensitivity(userId, editSensitivity, new APIResponseHandler<DrugSensitivityResponse>() {
				@Override
				protected Class<DrugSensitivityResponse> getResponseClass() {
					return DrugSensitivityResponse.class;
				}

				@Override
				public void onSuccess(DrugSensitivityResponse response) {

					// The server's returned record is copied into the held instance, which is the
					// object the listener and the form then receive.
					sensitivity.copyFrom(response.getSensitivity());
					// Keeps only the first 10 characters of a longer last-occurrence value: a
					// 19-character value becomes its first 10, while null or shorter values are
					// left as they are.
					if (sensitivity.getLastOccurence() != null
							&& sensitivity.getLastOccurence().length() > 10) {
						sensitivity.setLastOccurence(sensitivity.getLastOccurence().substring(0, 10));
					}
					
					if (listener != null) {
						if (isUpdate) {
							listener.onUpdateModel(sensitivity);
						} else {
							listener.onAddModel(sensitivity);
						}
					}

					// Refreshes the form from the saved values before alertAndBack shows the
					// success message.
					editView.setDrugSensitivity(sensitivity);
					alertAndBack(getString(R.string.save_success));
				}
				
				@Override
				public void onSuccessError(DrugSensitivityResponse response) {
					alert(getString(R.string.save_fail));
				}
			});
		}
	}
}
