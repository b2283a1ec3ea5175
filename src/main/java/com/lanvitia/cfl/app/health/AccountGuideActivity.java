/*
 * Shows a grid of health sections for one user and opens the screen for the section that is
 * tapped. onCreate reads the USER_ID extra, sets the layout, title and icon, then builds the grid.
 * onItemClick looks up the tapped position in the same list the adapter was given and starts that
 * item's target class with the stored USER_ID. onResume refreshes the avatar from the current
 * caree each time the screen comes back, and in some cases the title too.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.caree.CareeSurveyActivity;
import com.lanvitia.cfl.app.caree.CareeVitalActivity;
import com.lanvitia.cfl.app.common.GridAdapter;
import com.lanvitia.cfl.app.common.GridItem;
import com.lanvitia.cfl.app.contact.MyContactActivity;
import com.lanvitia.cfl.app.exercise.ExerciseActivity;
import com.lanvitia.cfl.app.medication.MedicationGuideActivity;
import com.lanvitia.cfl.app.tracker.TrackerListActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AccountGuideActivity extends CoreActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Backs the adapter, so a tap position indexes straight into this list, and the order items
	 * are added in is the on-screen order.
	 */
	protected List<GridItem> gridItems;
	protected GridView gridView;
	protected int userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get intent data
		Intent intent = getIntent();
		// Falls back to 0 when the extra is absent, and that value is forwarded unchanged to every
		// section opened from the grid.
		userId = intent.getIntExtra("com.lanvitia.cfl.USER_ID", 0);
		
		
		setContentView(R.layout.activity_caree_phi);
		
		setTitleText(getString(R.string.my_medications));
		
		setIconResId(R.drawable.menu_ateb_medication);
		
		initMenus();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		User caree = UserManager.getCurrentCaree();
		if (caree != null) {
			ImageView avatarImage = (ImageView) findViewById(R.id.image_avatar);
			ImageLoader.getInstance().displayImage(caree.getPictureUrl(), avatarImage);
			
			// Because of short-circuiting, getUser() is only read on ATEB builds. There the fixed
			// title stays when the caree is the logged-in user; in every other case the title
			// shows the caree's full name.
			if (!BuildTarget.ATEB || caree.getUserId() != UserManager.getUser().getUserId()) {
				setTitleText(caree.getFullName());
			}
		}
	}
	
	
	protected void initMenus() {
		gridItems = new ArrayList<GridItem>();
		gridItems.add(new GridItem(R.drawable.menu_ateb_medication, getString(R.string.my_medication), MedicationGuideActivity.class));
		gridItems.add(new GridItem(R.drawable.menu_ateb_vital, getString(R.string.my_vitals), CareeVitalActivity.class));
		gridItems.add(new GridItem(R.drawable.menu_ateb_journal, getString(R.string.my_journal), CareeSurveyActivity.class));
		gridItems.add(new GridItem(R.drawable.menu_ateb_exercise, getString(R.string.my_exercise), ExerciseActivity.class));
		gridItems.add(new GridItem(R.drawable.menu_tracker, getString(R.string.my_tracker), TrackerListActivity.class));
		gridItems.add(new GridItem(R.drawable.health_phi, getString(R.string.my_health_info), MyPhiActivity.class));
		gridItems.add(new GridItem(R.drawable.menu_contact, getString(R.string.my_contacts), MyContactActivity.class));
		
		// Init grid view
		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(new GridAdapter(this, gridItems));
		// Spacing is set after the adapter, in pixels, and applies between grid rows.
		gridView.setVerticalSpacing(100);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each item's extra holds the activity class to open, and a tap on an item whose extra is
		// null does nothing.
		GridItem item = gridItems.get(position);
		
		if (item.extra != null) {
			Intent intent = new Intent(this, (Class<?>) item.extra);
			intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
			startActivity(intent);
		}
	}
	
}
