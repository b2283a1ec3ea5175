/*
 * Lists care plans for a user. onCreate resolves the user id, sets up the list and requests the
 * plans. The success callback stores them in carePlans and attaches a new adapter that reads that
 * list for its count and rows. On failure only an alert is shown, and the list keeps no adapter.
 */
package com.lanvitia.cfl.app.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.CarePlanResponse;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.CarePlan;

import java.util.List;

public class CarePlanActivity extends CoreActivity {
	
	private ListView listView;
	private List<CarePlan> carePlans;
	
	private int userId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_careplan);
		
		// Get intent data
		Intent intent = getIntent();
		// 0 means the extra was absent, and it is then replaced below by the logged-in user's id.
		userId = intent.getIntExtra("com.lanvitia.cfl.USER_ID", 0);
		
		// Default value is self
		if (userId == 0) {
			userId = UserManager.getUser().getUserId();
		}
		
		
		// Config list view
		listView = (ListView) findViewById(R.id.list_content);
		listView.setDividerHeight(0);
		
		
		// carePlans is a fresh field at this point, so the request runs on every creation of the
		// screen.
		if (carePlans == null) {
			getCarePlans();
		}
	}
	
	
	// Update list view
	private void updateListView() {
		// A new adapter is made for each load. It reads carePlans directly, so it is only set
		// after carePlans is assigned, as onSuccess does.
		listView.setAdapter(new CarePlanListAdapter(this));
	}
	
	/**
	 * Get care plans
	 */
	private void getCarePlans() {
		API.getCarePlans(userId, new APIResponseHandler<CarePlanResponse>() {
			
			@Override
			public void onSuccess(CarePlanResponse response) {
				carePlans = response.getCarePlans();
				updateListView();
			}
			
			@Override
			public void onSuccessError(CarePlanResponse response) {
				alert(getString(R.string.could_not_get_data));
			}
			
			@Override
			protected Class<CarePlanResponse> getResponseClass() {
				return CarePlanResponse.class;
			}
		});
	}
	
	
	/**
	 * An inner class, so it reads the activity's carePlans list directly rather than holding its
	 * own copy.
	 */
	class CarePlanListAdapter extends AbsBaseAdapter {
		
		protected LayoutInflater layoutInflater;
		
		public CarePlanListAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return carePlans.size();
		}
		
		
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			final CarePlan carePlan = carePlans.get(position);
			
			// Row views are inflated once and reused, and the ViewHolder kept in the tag avoids
			// repeated findViewById calls while scrolling.
			if (convertView == null) {
				
				convertView = layoutInflater.inflate(R.layout.list_item_careplan, null);
				
				holder = new ViewHolder();
				holder.descriptionText = (TextView) convertView.findViewById(R.id.text_description);
				holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
				holder.statusText = (TextView) convertView.findViewById(R.id.text_status);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Data
			holder.nameText.setText(carePlan.getName());
			holder.descriptionText.setText(carePlan.getDescription());
			holder.statusText.setText(carePlan.getStatus());
			
			return convertView;
		}
		
		private class ViewHolder {
			TextView nameText;
			TextView descriptionText;
			TextView statusText;
		}
	}
}
