/*
 * Reuses the threshold list screen for multi-select deletion. onCreate runs the parent setup, then
 * replaces models with the list pushed by the list screen and takes the listener to notify, so
 * getModels stays empty and nothing is fetched. isEditable shows the check buttons, and onAction1
 * sends the selected ids to the API, then on success removes them locally and reports them to the
 * listener.
 */
package com.lanvitia.cfl.app.vital;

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

public class MeasurementThresholdDeleteActivity extends MeasurementThresholdActivity{
	private ModelSetListener listener;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both keys are pushed by the list screen's delete button just before it starts this
		// activity.
		models = (List<MeasurementThreshold>)ShareDataManager.popData("com.lanvitia.cfl.MEASUREMENT_THRESHOLD_LIST");
		listener = (ModelSetListener)ShareDataManager.popData("com.lanvitia.cfl.MODEL_SET_LISTENER");
		updateListView();
	}
	
	@Override
	protected int getViewId() {
		return R.layout.activity_vital_threshold_delete;
	}
	
	/**
	 * Left empty so no API fetch can overwrite the list handed in.
	 */
	@Override
	protected void getModels() {
		
	}
	
	@Override
	protected boolean isEditable() {
		return true;
	}
	
	@Override
	public void onAction1() {
		// Ids are collected once before the request, and the same list serves both the API call
		// and the local removal.
		final List<MeasurementThreshold> selectedThresholds = listViewHost.getSelectedValues();
		final List<Integer> selectedIds = CollectionUtils.getObjectIds(selectedThresholds);
		APIResponseHandler<APIResponse> handler = new APIResponseHandler<APIResponse>() {

			@Override
			public void onSuccess(APIResponse response) {
				alert(getString(R.string.delete_success));
				// Deleted entries are removed from the selection and from models before redrawing.
				CollectionUtils.deleteObjectWithIds(selectedThresholds, selectedIds);
				CollectionUtils.deleteObjectWithIds(models, selectedIds);
				updateListView();
				
				// The listener is null when nothing was pushed under its key, and then only this
				// screen updates.
				if (listener != null) {
					listener.onDeleteModelSet(selectedIds);
				}
			}

			@Override
			protected Class<APIResponse> getResponseClass() {
				return APIResponse.class;
			}

			// A transport failure and a server-reported error both only alert, leaving the local
			// lists unchanged.
			@Override
			public void onFailure(Throwable error, String response) {
				alert(getString(R.string.delete_fail));
			}

			@Override
			public void onSuccessError(APIResponse response) {
				alert(getString(R.string.delete_fail));
			}
		};
		
		API.deleteMeasurementThresholds(isOverall(), userId, selectedIds, handler);
	}
	
	@Override
	boolean isOverall() {
		return false;
	}
	
}
