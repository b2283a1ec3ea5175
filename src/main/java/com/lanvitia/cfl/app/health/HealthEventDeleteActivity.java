/*
 * Lets the user select several health events and delete them on the server in one request. The
 * list and a ModelSetListener arrive through ShareDataManager from
 * HealthEventActivity.onRemoveClick. After a successful delete, the removed ids are dropped from
 * filteredModels, the list is redrawn and the listener gets the same ids, so the calling screen
 * can update its own list.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.common.ModelSetListener;
import com.lanvitia.cfl.app.common.UserBaseListActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.HealthEvent;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.List;

public class HealthEventDeleteActivity extends UserBaseListActivity<HealthEvent> {
	/**
	 * The screen that opened this one, told which ids were deleted; null when nothing was pushed.
	 */
	private ModelSetListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthevent_delete);	
	}
	
	@Override
	public void initializeView() {
		super.initializeView();
		
		// Reads the list and the listener pushed just before this activity was started. No server
		// fetch fills models here.
		models = (List<HealthEvent>)ShareDataManager.popData("com.lanvitia.cfl.HEALTH_EVENT_LIST");		
		listener = (ModelSetListener)ShareDataManager.popData("com.lanvitia.cfl.MODEL_SET_LISTENER");		
		
		// The sorter order differs from HealthEventActivity: here event is index 0 and date is
		// index 1.
		listViewHost.addSorter(getString(R.string.event), HealthEvent.EventComparator);
		listViewHost.addSorter(getString(R.string.font_size_message_list_date), HealthEvent.OccurenceComparator);
		listViewHost.addSorter(getString(R.string.reason), HealthEvent.ReasonComparator);
		listViewHost.addSorter(getString(R.string.facility), HealthEvent.FacilityComparator);
		listViewHost.addSorter(getString(R.string.status), HealthEvent.StatusComparator);
		
		listViewHost.setAdapter(new HealthEventListAdapter(listViewHost));		
		
		updateListView();
	}

	@Override
	public void onAction1() {
		deleteEvents();
	}
	
	private void deleteEvents() {
		final List<HealthEvent> selectedEvents = listViewHost.getSelectedValues();
		// Ids are taken before the request so the same list drives the server call, the local
		// removal and the listener.
		final List<Integer> ids = CollectionUtils.getObjectIds(selectedEvents);
		API.deleteHealthEvents(userId, ids, new APIResponseHandler<APIResponse>(){
			@Override
			public void onSuccess(APIResponse t) {
				alert(getString(R.string.remove_success));
				
				// Only filteredModels is pruned here, and the caller learns the ids through the
				// listener.
				CollectionUtils.deleteObjectWithIds(filteredModels, ids);
				updateListView();
				
				if (listener != null)
					listener.onDeleteModelSet(ids);
			}

			@Override
			public void onSuccessError(APIResponse t) {
				// A server-side error and a transport failure give the same alert and leave the
				// list unchanged.
				alert(getString(R.string.remove_fail));
			}
			
			@Override
			public void onFailure(Throwable e, String data) {
				alert(getString(R.string.remove_fail));
			}

			@Override
			protected Class<APIResponse> getResponseClass() {				
				return APIResponse.class;
			}
		});	
	}
}
