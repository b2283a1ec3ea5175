/*
 * Shows a list of exercise thresholds for deletion and sends the selected ones to the server.
 * onCreate reads the threshold list and an optional change listener from ShareDataManager instead
 * of fetching them. onAction1 collects the selected rows and calls API.deleteExerciseThresholds.
 * On success it drops those ids from the selection and from models, redraws the list, and reports
 * the ids to the listener.
 */
package com.lanvitia.cfl.app.exercise;

import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.common.ModelSetListener;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.vital.MeasurementThreshold;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.List;

public class ExerciseThresholdDeleteActivity extends ExerciseThresholdActivity {
	private ModelSetListener listener;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// models must be filled before updateListView on the next lines. The list comes only from
		// this shared-data key, since getModels is empty here.
		models = (List<MeasurementThreshold>) ShareDataManager.popData("com.lanvitia.cfl.MEASUREMENT_THRESHOLD_LIST");
		listener = (ModelSetListener) ShareDataManager.popData("com.lanvitia.cfl.MODEL_SET_LISTENER");
		updateListView();
	}

	@Override
	protected int getViewId() {
		return R.layout.activity_vital_threshold_delete;
	}

	/**
	 * Left empty because the list to show is the one handed over in onCreate.
	 */
	@Override
	protected void getModels() {
	}

	@Override
	protected boolean isEditable() {
		return true;
	}

	@Override
	boolean isOverall() {
		return false;
	}

	@Override
	public void onAction1() {
		final List<MeasurementThreshold> selectedThresholds = listViewHost.getSelectedValues();
		final List<Integer> selectedIds = CollectionUtils.getObjectIds(selectedThresholds);
		// The ids are taken from the selected rows before the request, so the same list can be
		// removed locally once the server confirms.
		API.deleteExerciseThresholds(isOverall(), userId, selectedIds, new APIResponseHandler<APIResponse>() {

			@Override
			public void onSuccess(APIResponse response) {
				alert(getString(R.string.delete_success));
				// Removing from both lists keeps the selection and models consistent before the
				// redraw. The listener is told last and is skipped when none was passed.
				CollectionUtils.deleteObjectWithIds(selectedThresholds, selectedIds);
				CollectionUtils.deleteObjectWithIds(models, selectedIds);
				updateListView();
				if (listener != null) listener.onDeleteModelSet(selectedIds);
			}

			@Override
			public void onSuccessError(APIResponse response) {
				alert(getString(R.string.delete_fail));
			}

			@Override
			public void onFailure(Throwable error, String response) {
				alert(getString(R.string.delete_fail));
			}

			@Override
			protected Class<APIResponse> getResponseClass() {
				return APIResponse.class;
			}

		});
	}

}
