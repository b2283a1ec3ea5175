/*
 * Shows a sortable, selectable list of health events handed over through ShareDataManager and
 * shares the selected ones. initializeView reads the list, adds five sorters and attaches
 * HealthEventListAdapter. onAction1 then sends the ids of the selected events to ShareView.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.ShareView;
import com.lanvitia.cfl.app.common.UserBaseListActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.HealthEvent;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthEventShareActivity extends UserBaseListActivity<HealthEvent> {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthevent_share);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void initializeView() {
		super.initializeView();
		// The list must be pushed under this key before this screen starts.
		models = (List<HealthEvent>) ShareDataManager.popData("com.lanvitia.cfl.HEALTH_EVENT_LIST");
		// The order of these calls fixes the sorter indices that HealthEventListAdapter uses to
		// bold a column.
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
		shareEvents();
	}

	/**
	 * Only the ids of the selected events are sent. They go to ShareView under "ids", together
	 * with the "health_event_history" label and this user's id.
	 */
	private void shareEvents() {
		List<HealthEvent> selectedEvents = listViewHost.getSelectedValues();
		List<Integer> selectedIds = CollectionUtils.getObjectIds(selectedEvents);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", selectedIds);
		ShareView shareView = new ShareView(this, "health_event_history", userId, params);
		shareView.share();
	}
}
