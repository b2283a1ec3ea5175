/*
 * Builds the home screen grid, whose set of menu items depends on the BuildTarget flags. PATIENT
 * is checked first, then CAREGIVER, and otherwise the normal set is used, with a pharmacy entry
 * added for SALES. Each GridItem's extra class decides what a tap does. Some classes are matched
 * as markers and trigger a dialog or a MainActivity method instead of starting that activity.
 * Other classes make the user the current caree and start the class directly.
 */
package com.lanvitia.cfl.app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.calendar.CalendarActivity;
import com.lanvitia.cfl.app.caree.CareeActivity;
import com.lanvitia.cfl.app.caree.CareeListActivity;
import com.lanvitia.cfl.app.caree.CareeMedicationActivity;
import com.lanvitia.cfl.app.caree.CareeSurveyActivity;
import com.lanvitia.cfl.app.caree.CareeVitalActivity;
import com.lanvitia.cfl.app.common.GridAdapter;
import com.lanvitia.cfl.app.common.GridItem;
import com.lanvitia.cfl.app.contact.CareCircleActivity;
import com.lanvitia.cfl.app.contact.CircleGuideActivity;
import com.lanvitia.cfl.app.health.AccountGuideActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.CoreFragment;
import com.lanvitia.cfl.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class HomeATEBFragment extends CoreFragment implements AdapterView.OnItemClickListener{

	private MainActivity mainActivity;
	/**
	 * Kept so onItemClick can map a tapped position back to its item. Its order matches the
	 * adapter's order.
	 */
	protected List<GridItem> gridItems;
	// The framework re-creates a fragment through this one; initializeView then takes the host.
	public HomeATEBFragment() {
	}

	public HomeATEBFragment(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_home_ateb;
	}

	@Override
	public void initializeView() {
		if (mainActivity == null) mainActivity = (MainActivity) getActivity();
		initMenus();
	}
	
	protected void initMenus(){
		gridItems = new ArrayList<GridItem>();
		if (BuildTarget.PATIENT) {
			gridItems.add(new GridItem(R.drawable.menu_ateb_medication, getString(R.string.my_medications), CareeMedicationActivity.class));
			gridItems.add(new GridItem(R.drawable.menu_ateb_vital, getString(R.string.my_vitals), CareeVitalActivity.class));
			gridItems.add(new GridItem(R.drawable.menu_ateb_journal, getString(R.string.my_journal), CareeSurveyActivity.class));
			gridItems.add(new GridItem(R.drawable.menu_resource, getString(R.string.my_resources), MyResourceActivity.class));
			gridItems.add(new GridItem(R.drawable.menu_circle_add, getString(R.string.care_circle_management), CircleGuideActivity.class));
		} 
		else if (BuildTarget.CAREGIVER) {
			gridItems.add(new GridItem(R.drawable.menu_ateb_medication, getString(R.string.my_medications), CareeMedicationActivity.class));
			gridItems.add(new GridItem(R.drawable.menu_ateb_vital, getString(R.string.my_vitals), CareeVitalActivity.class));
			gridItems.add(new GridItem(R.drawable.menu_ateb_journal, getString(R.string.my_journal), CareeSurveyActivity.class));
			gridItems.add(new GridItem(R.drawable.menu_circle, getString(R.string.my_care_circle), CareCircleActivity.class));
			gridItems.add(new GridItem(R.drawable.menu_resource, getString(R.string.my_resources), MyResourceActivity.class));
		} else {
			// NORMAL
			gridItems.add(new GridItem(R.drawable.menu_caree, getString(R.string.my_care_circles), CareeListActivity.class));
			gridItems.add(new GridItem(R.drawable.menu_health, getString(R.string.my_account),AccountGuideActivity.class));
			gridItems.add((new GridItem(R.drawable.menu_calendar2, getString(R.string.my_calendar),CalendarActivity.class)));
			gridItems.add(new GridItem(R.drawable.menu_resource, getString(R.string.my_resources), MyResourceActivity.class));
			gridItems.add(new GridItem(R.drawable.menu_circle_add, getString(R.string.care_circle_management), CircleGuideActivity.class));
			// CoreActivity serves only as a marker here. onItemClick matches it and opens the
			// pharmacy dialog instead of starting an activity.
			if (BuildTarget.SALES) {
				gridItems.add(new GridItem(R.drawable.health_pharmacy2,getString(R.string.contact_pharmacy),CoreActivity.class));
			}
		}
		GridView gridView = (GridView) view.findViewById(R.id.grid_view);
		if (BuildTarget.PATIENT) {
			// The spacing is given in pixels: 160 for the patient build and 30 otherwise.
			gridView.setVerticalSpacing(160);
		} else {
			gridView.setVerticalSpacing(30);
		}
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(new GridAdapter(getActivity(), gridItems));
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes gridItems directly, which works because the adapter was built from
		// this same list.
		GridItem gridItem = gridItems.get(position);
		// Matches by class identity, so each marker class must be checked before the final branch,
		// which would otherwise start it as an activity.
		if (gridItem.extra != null) { 
			if (gridItem.extra == CoreActivity.class) {// Pharmacy
				onContactPharmacyClick();
			} else if (gridItem.extra == InfoContentActivity.class) {
				Intent intent = new Intent(getActivity(), InfoContentActivity.class);
				intent.putExtra("type", "Resource");
				intent.putExtra("title", getString(R.string.my_resources));
				intent.putExtra("icon", R.drawable.health_plan);
				startActivity(intent);
			} else if (gridItem.extra == CareCircleActivity.class) {
				mainActivity.onCircleButtonClick();
			} else if (gridItem.extra == CareeListActivity.class) {
				mainActivity.onCareeButtonClick();
			} else {
				// The user is made the current caree and the caree data is reloaded before the
				// medication, vital, journal and similar screens start, so those screens act on
				// the user's own data.
				UserManager.setCurrentCaree(UserManager.getUser());
				CareeActivity.reloadCaree();
				Intent intent = new Intent(getActivity(), (Class<?>) gridItem.extra);
				startActivity(intent);
			}
		}
	}
	
	private void onContactPharmacyClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String[] options = { getString(R.string.call_pharmacy),
				getString(R.string.request_pharmacy_to_call),
				getString(R.string.schedule_appointment),
				getString(R.string.request_virtual_appointment) };
		builder.setTitle(getString(R.string.contact_pharmacy))
				.setSingleChoiceItems(options, 0, null)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								alert(getString(R.string.message_sent));
							}
						}).setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}


	
}
