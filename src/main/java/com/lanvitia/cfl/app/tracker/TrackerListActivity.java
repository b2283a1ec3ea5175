/*
 * Shows a grid of a user's trackers and opens TrackerActivity for the one tapped. onCreate works
 * out the user id, shows an empty grid and requests the list. The response fills trackers, and the
 * grid is rebuilt from it. The grid items are built one per tracker in list order, so a click
 * position indexes both lists.
 */
package com.lanvitia.cfl.app.tracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.TrackerListResponse;
import com.lanvitia.cfl.app.common.GridAdapter;
import com.lanvitia.cfl.app.common.GridItem;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.model.tracker.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrackerListActivity extends CoreActivity implements AdapterView.OnItemClickListener {
	protected GridView gridView;
	/**
	 * Rebuilt from trackers on each update and read by onItemClick through the clicked position.
	 */
	protected List<GridItem> gridItems = new ArrayList<GridItem>();

	private List<Tracker> trackers;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caree_phi);

		setTitleText(getString(R.string.my_tracker));
		setIconResId(R.drawable.menu_tracker);

		// An id passed in the intent takes precedence. Otherwise, or when it is 0 (which
		// AccountGuideActivity forwards for the signed-in user), the signed-in user's trackers are
		// shown.
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", UserManager.getUser().getUserId());
		if (userId == 0) {
			userId = UserManager.getUser().getUserId();
		}

		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(this);
		gridView.setVerticalSpacing(100);

		// The grid is set up empty at this point, since trackers stays null until the API call
		// below returns.
		updateGridView();

		getTrackers();
	}

	@Override
	protected void onResume() {
		super.onResume();

		User caree = UserManager.getCurrentCaree();

		if (caree != null) {
			ImageView avatarImage = (ImageView) findViewById(R.id.image_avatar);
            ImageLoader.getInstance().displayImage(caree.getPictureUrl(), avatarImage);

			setTitleText(caree.getFullName());
		}
	}

	protected void updateGridView() {
		gridItems.clear();

		if (trackers != null) {
			for (Tracker tracker : trackers) {
				gridItems.add(new GridItem(R.drawable.menu_tracker, tracker.getName(), TrackerActivity.class));
			}
		}

		// A new adapter is set on every update rather than notifying the old one.
		gridView.setAdapter(new GridAdapter(this, gridItems));
	}

	private void getTrackers() {
		API.getTrackers(userId, new APIResponseHandler<TrackerListResponse>() {
			@Override
			public void onSuccess(TrackerListResponse response) {
				trackers = response.getTrackers();
				updateGridView();
			}

			@Override
			protected Class<TrackerListResponse> getResponseClass() {
				return TrackerListResponse.class;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GridItem item = gridItems.get(position);

		if (item.extra != null) {
			Intent intent = new Intent(this, (Class<?>) item.extra);
			// The static fields are set before startActivity because TrackerActivity and its graph
			// fragment read them to know what to load.
			TrackerActivity.tracker = trackers.get(position);
			TrackerActivity.userId = userId;
			startActivity(intent);
		}
	}
}
