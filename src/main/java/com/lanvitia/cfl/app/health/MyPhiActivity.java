/*
 * Builds the personal health information menu as a grid of icon tiles and opens the screen a
 * tapped tile names. initMenus fills gridItems in display order and hands that same list to the
 * grid adapter. Build flags and its argument decide which tiles appear. onItemClick later indexes
 * gridItems by the tapped position, so the list given to the adapter and the list read on click
 * must be the same object in the same order.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.GridAdapter;
import com.lanvitia.cfl.app.common.GridItem;
import com.lanvitia.cfl.app.medication.MyMedicationActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MyPhiActivity extends CoreActivity implements AdapterView.OnItemClickListener {

	/**
	 * gridItems is both what the grid shows and what onItemClick reads back, and each initMenus
	 * call replaces it.
	 */
	protected GridView gridView;
	protected List<GridItem> gridItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myphi);
		// Only the ATEB build sets a title here; other builds keep the title the layout or base
		// class gives.
		if (BuildTarget.ATEB) {
			setTitleText(getString(R.string.my_health_info));
		}
		// This screen always shows the journal, medication and Blue Button tiles.
		initMenus(true);
	}

	/**
	 * Rebuilds the tile list from scratch each call. For example, an ATEB build with the flag true
	 * gives 4 + 2 + 4 + 3 + 2 = 15 tiles, and a SALES build without ATEB, flag true, gives 4 + 4 +
	 * 3 + 1 + 2 = 14.
	 */
	protected void initMenus(boolean showJournalAndMedication) {

		gridItems = new ArrayList<GridItem>();

		gridItems.add(new GridItem(R.drawable.phi_id, getString(R.string.identification), IdentificationActivity.class));
		gridItems.add(new GridItem(R.drawable.phi_call, getString(R.string.emergency_contact_info), EmergencyContactActivity.class));
		gridItems.add(new GridItem(R.drawable.phi_insurance, getString(R.string.health_insurance), HealthInsuranceActivity.class));
		gridItems.add(new GridItem(R.drawable.phi_proxy, getString(R.string.health_care_proxy), AdvanceDirectivePrimerActivity.class));
		if (BuildTarget.ATEB) {
			gridItems.add(new GridItem(R.drawable.phi_livingwill, getString(R.string.living_will), LivingWillActivity.class));
			gridItems.add(new GridItem(R.drawable.phi_attorney, getString(R.string.power_of_attorney), PowerOfAttorneyActivity.class));
		}
		gridItems.add(new GridItem(R.drawable.phi_allergy, getString(R.string.allergiesdrug_sensitivities), DrugSensitivityActivity.class));
		gridItems.add(new GridItem(R.drawable.phi_healthevent, getString(R.string.health_event_history), HealthEventActivity.class));
		gridItems.add(new GridItem(R.drawable.phi_lifestyle, getString(R.string.current_lifestyle), LifestyleActivity.class));
		gridItems.add(new GridItem(R.drawable.phi_physician, getString(R.string.pharmacyphysicians_contacts), PhysicianActivity.class));

		if(showJournalAndMedication){
			gridItems.add(new GridItem(R.drawable.health_journal, getString(R.string.my_health_journal), MyHealthJournalActivity.class));
			gridItems.add(new GridItem(R.drawable.health_medication, getString(R.string.my_medications), MyMedicationActivity.class));
			// The Blue Button record is the signed-in user's own.
			gridItems.add(new GridItem(R.drawable.phi_bluebutton, getString(R.string.blue_button), BlueButtonActivity.class));
		}
		// This tile carries CoreActivity.class, so it is shown but onItemClick opens nothing for
		// it.
		if (BuildTarget.SALES && !BuildTarget.ATEB){
			gridItems.add(new GridItem(R.drawable.health_plan, getString(R.string.care_plan), CoreActivity.class));
		}

		gridItems.add(new GridItem(R.drawable.phi_record, "Health Information Record", HealthRecordActivity.class));
		gridItems.add(new GridItem(R.drawable.phi_careplan, "Care Plan", CarePlanActivity.class));

		// The grid is looked up by id, which needs setContentView to have run first, as onCreate
		// does before calling initMenus.
		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(new GridAdapter(this, gridItems));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight into gridItems because the adapter was built from this exact
		// list.
		GridItem gridItem = gridItems.get(position);

		// A tile with no target class ignores the tap.
		if (gridItem.extra == null) {
			return;
		}

		// CoreActivity marks an item that opens no screen
		if (gridItem.extra.equals(MyMedicationActivity.class)) {
			// The medication screen is opened through its own static helper with the signed-in
			// user's id, not with a plain Intent.
			MyMedicationActivity.showMedication(this, UserManager.getUser().getUserId());
		} else if (!gridItem.extra.equals(CoreActivity.class)) {
			// Every other target class is started with a plain Intent that carries no extras.
			Intent intent = new Intent(this, (Class<CoreActivity>) gridItem.extra);
			startActivity(intent);
		}
	}
}
