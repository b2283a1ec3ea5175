/*
 * Shows one user's alert thresholds for a single measurement and opens screens that add, edit or
 * delete them. onCreate takes the Measurement handed over through ShareDataManager, derives the
 * threshold type, and wires the adapter, row taps and buttons, while getModels fills models from
 * the API. Child screens get the measurement, type and user id, with this activity pushed as their
 * listener, and the on*Model methods patch models in place and redraw. Package-level hooks such as
 * getViewId, isEditable, isOverall and the activity-class getters let a subclass reuse the screen.
 */
package com.lanvitia.cfl.app.vital;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.MeasurementThresholdListResponse;
import com.lanvitia.cfl.app.common.BaseListActivity;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.vital.measurement.Measurement;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.vital.MeasurementThreshold;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MeasurementThresholdActivity extends BaseListActivity<MeasurementThreshold> implements View.OnClickListener {
	private Measurement measurement;
	private String type;
	/**
	 * Read from the launching intent in initializeView, defaulting to 0 when the extra is absent,
	 * and passed on to the API and every child screen.
	 */
	int userId;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The launching screen must have pushed a measurement under this key, since getTitle is
		// called on the result with no null check.
		measurement = (Measurement)ShareDataManager.popData("com.lanvitia.cfl.MEASUREMENT");
		type = measurement.getTitle();
		// The combined weight-and-BMI measurement is queried and passed on under the BMI type,
		// while the title bar keeps the original title.
		if (getString(R.string.weightbmi).equals(type)) {
			type = getString(R.string.bmi);
		}
		
		setContentView(getViewId());
		setTitleText(measurement.getTitle());
		setIconResId(measurement.getIconId());
		listViewHost.setAdapter(new ThresholdAdapter());
		listViewHost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MeasurementThreshold threshold = models.get(position);
				Intent intent = new Intent(MeasurementThresholdActivity.this, getEditActivityClass());
				// The measurement, the tapped threshold and this activity as change listener go
				// through ShareDataManager, while user id and type travel as intent extras.
				ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT", measurement);
				ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT_THRESHOLD", threshold);
				ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", MeasurementThresholdActivity.this);
				intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
				intent.putExtra("com.lanvitia.cfl.USER_NOTIFICATION_TYPE", type);
				startActivity(intent);
			}
		});
		
		Button addButton = (Button)findViewById(R.id.button_add);
		Button deleteButton = (Button)findViewById(R.id.button_delete);
		
		// Either button may be missing from the inflated layout, so a missing one is skipped
		// rather than dereferenced.
		if (addButton != null) {
			addButton.setOnClickListener(this);
		}
		if (deleteButton != null) {
			deleteButton.setOnClickListener(this);
		}
	}
	
	@Override
	public void initializeView() {
		// Set before delegating so that anything the superclass initialization triggers, such as
		// model loading, already sees the user id.
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
		super.initializeView();
	}
	
	int getViewId() {
		return R.layout.activity_vital_threshold;
	}
	
	@Override
	protected void getModels() {
		APIResponseHandler<MeasurementThresholdListResponse> handler = new APIResponseHandler<MeasurementThresholdListResponse>() {
			
			@Override
			public void onSuccess(MeasurementThresholdListResponse response) {
				// Replaces the whole list with the server's thresholds and redraws.
				models = response.getThresholds();
				updateListView();
			}

			@Override
			protected Class<MeasurementThresholdListResponse> getResponseClass() {
				return MeasurementThresholdListResponse.class;
			}

			@Override
			public void onSuccessError(MeasurementThresholdListResponse response) {
				// A server-reported error leaves an empty list in place of the previous one.
				models = new ArrayList<MeasurementThreshold>();
			}
		};
		
		API.getMeasurementThresholds(isOverall(), userId, type, handler);
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		
		if (vid == R.id.button_add) {
			// Adding pushes no threshold, unlike a row tap, so the edit screen gets only the
			// measurement, listener, user id and type.
			Intent intent = new Intent(this, getEditActivityClass());
			ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT", measurement);
			ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", this);
			intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
			intent.putExtra("com.lanvitia.cfl.USER_NOTIFICATION_TYPE", type);
			startActivity(intent);
		} else if (vid == R.id.button_delete) {
			Intent intent = new Intent(this, getDeleteActivityClass());
			// The current models list is handed to the delete screen to show, with this activity
			// registered to receive the ids it deletes.
			ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT_THRESHOLD_LIST", models);
			ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT", measurement);
			ShareDataManager.pushData("com.lanvitia.cfl.MODEL_SET_LISTENER", this);
			intent.putExtra("com.lanvitia.cfl.USER_NOTIFICATION_TYPE", type);
			intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
			startActivity(intent);
		}
	}
	
	/**
	 * False here hides each row's check button; the delete subclass returns true to allow
	 * selection.
	 */
	boolean isEditable() {
		return false;
	}
	
	/**
	 * False keeps the zone image visible and is passed as the overall flag to the threshold API
	 * calls.
	 */
	boolean isOverall() {
		return false;
	}
	
	/**
	 * Builds a row label from the field display names and the threshold's settings. Example: only
	 * the first condition on, with label L, condition ">" and value 80, and only email enabled,
	 * gives "L > 80, S R V E", where S, V and E are the send_to, via and email strings and R is
	 * the receiver type. Two conditions are joined by a bare comma, and with neither the text
	 * starts with ", ".
	 */
	String getThresholdText(MeasurementThreshold threshold) {
		// Index 0 is read when isEvaluate is set and index 1 when isEvaluate2 is set, so the
		// measurement needs that many fields.
		List<Pair<String, String>> fields = measurement.getFields();
		String text = "";
		if (threshold.isEvaluate()) {
			text = String.format("%s %s %s", fields.get(0).second, threshold.getCondition(), threshold.getValue());
		}
		if (threshold.isEvaluate2()) {
			if (text.length() > 0) {
				text += ",";
			}
			
			text += String.format("%s %s %s", fields.get(1).second, threshold.getCondition2(), threshold.getValue2());
		}
		
		text += ", " + getString(R.string.send_to) + " " + threshold.getReceiverType();
		if (threshold.isEmail() || threshold.isSms() || threshold.isNotification()) {
			text += " " + getString(R.string.via);
			if (threshold.isEmail()) {
				text += " " + getString(R.string.email);
			}
			
			if (threshold.isSms()) {
				text += " " + getString(R.string.sms);
			}
			
			if (threshold.isNotification()) {
				text += " " + getString(R.string.notification);
			}
		}
		
		return text;
	}
	
	/**
	 * Maps zone status 1, 2 and 3 to the green, yellow and red circle drawables, and any other
	 * status to 0.
	 */
	int getZoneResId(MeasurementThreshold threshold) {
		return threshold.getZoneStatus() == 1 ? R.drawable.zone_circle_green:
			threshold.getZoneStatus() == 2 ? R.drawable.zone_circle_yellow:
				threshold.getZoneStatus() == 3 ? R.drawable.zone_circle_red:
				0;
	}
	
	Class<?> getEditActivityClass() {
		return MeasurementThresholdEditActivity.class;
	}
	
	Class<?> getDeleteActivityClass() {
		return MeasurementThresholdDeleteActivity.class;
	}
	
	/**
	 * Renders rows through the enclosing activity's hooks, so a subclass changes row appearance
	 * only by overriding isEditable, isOverall or the text and zone helpers.
	 */
	class ThresholdAdapter implements ListViewHost.ListHostAdapter<MeasurementThreshold> {

		/**
		 * No header view and the same header id 0 for every row.
		 */
		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent, LayoutInflater inflater,
				MeasurementThreshold model) {
			return null;
		}

		@Override
		public long getHeaderId(int position, MeasurementThreshold model) {
			return 0;
		}

		@Override
		public View getView(int position, View itemView, ViewGroup parent,
				LayoutInflater inflater, MeasurementThreshold threshold) {
			ViewHolder holder;
			
			// Recycled rows keep their child views in the tag, so findViewById runs only when a
			// new row is inflated.
			if (itemView == null) {
				holder = new ViewHolder();
				itemView = inflater.inflate(R.layout.list_item_measurement_threshold, null);
				holder.checkButton = (Button)itemView.findViewById(R.id.button_check);
				holder.thresholdText = (TextView)itemView.findViewById(R.id.text_threshold);
				holder.zoneImage = (ImageView)itemView.findViewById(R.id.image_zone);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder)itemView.getTag();
			}
			
			if (isEditable()) {
				holder.checkButton.setVisibility(View.VISIBLE);
			} else {
				holder.checkButton.setVisibility(View.GONE);
			}
			
			if (isOverall()) {
				holder.zoneImage.setVisibility(View.GONE);
			} else {
				holder.zoneImage.setVisibility(View.VISIBLE);
				holder.zoneImage.setImageResource(getZoneResId(threshold));
			}
			holder.thresholdText.setText(getThresholdText(threshold));
			
			return itemView;
		}

		@Override
		public Button getCheckButton(int position, View itemView) {
			// Relies on the holder set in getView; a row not yet created has no button.
			if (itemView == null) return null;
			return ((ViewHolder)itemView.getTag()).checkButton;
		}
		
		private class ViewHolder {
			Button checkButton;
			TextView thresholdText;
			ImageView zoneImage;
		}
		
	}
	
	/**
	 * Called by the delete screen with the ids it removed on the server, so the local list is
	 * trimmed instead of refetched.
	 */
	@Override
	public void onDeleteModelSet(List<Integer> ids) {
		CollectionUtils.deleteObjectWithIds(models, ids);
		updateListView();
	}

	/**
	 * Listener callback that appends a newly created threshold at the end and redraws.
	 */
	@Override
	public void onAddModel(MeasurementThreshold model) {
		models.add(model);
		updateListView();
	}

	/**
	 * Swaps in the edited threshold through CollectionUtils.replaceModel and redraws.
	 */
	@Override
	public void onUpdateModel(MeasurementThreshold model) {
		CollectionUtils.replaceModel(models, model);
		updateListView();
	}
	
}
