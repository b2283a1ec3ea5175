/*
 * Offers a grid of two entries, a health care proxy screen and an advance directive primer page,
 * and starts the matching screen on tap. initMenus fills the list that the adapter shows.
 * onItemClick reads back the item at the tapped position and picks the intent extras by the item's
 * target class.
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
import com.lanvitia.cfl.app.main.InfoContentActivity;
import com.lanvitia.cfl.core.CoreActivity;

import java.util.ArrayList;
import java.util.List;

public class AdvanceDirectivePrimerActivity extends CoreActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * A position in this list equals the grid position, so onItemClick can index it directly.
	 */
	protected List<GridItem> gridItems;
	protected GridView gridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_myphi);
		
		setTitleText(getString(R.string.health_care_proxy));
		setIconResId(R.drawable.phi_proxy);
		
		initMenus();
	}
	
	protected void initMenus() {
		gridItems = new ArrayList<GridItem>();
		gridItems.add(new GridItem(R.drawable.phi_proxy, getString(R.string.health_care_proxy), HealthCareProxyActivity.class));
		gridItems.add(new GridItem(R.drawable.phi_help, getString(R.string.advance_directive_primer), InfoContentActivity.class));
		
		// Init grid view
		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(new GridAdapter(this, gridItems));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GridItem item = gridItems.get(position);
		
		if (item.extra != null) {
			// The information page is generic, so it needs type, title and icon extras to know
			// what to show. The other entry gets the USER_ID this screen received.
			if (item.extra.equals(InfoContentActivity.class)) {
				Intent intent = new Intent(this, InfoContentActivity.class);
				intent.putExtra("type", getString(R.string.advance_directive_primer));
				intent.putExtra("title", getString(R.string.advance_directive_primer));
				intent.putExtra("icon", R.drawable.icon_help);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, (Class<?>) item.extra);
				// Reads the incoming USER_ID at tap time instead of storing it, giving 0 if it was
				// absent, and passes it on unchanged.
				intent.putExtra("com.lanvitia.cfl.USER_ID", getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0));
				startActivity(intent);
			}
		}
	}
	
}
