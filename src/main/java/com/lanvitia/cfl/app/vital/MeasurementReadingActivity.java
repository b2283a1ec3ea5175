/*
 * Lists one measurement's readings for a user, with add, delete and chart actions and three
 * date-range sorters. onCreate takes the user id from the intent and the measurement module from
 * ShareDataManager. initializeView wires the buttons, sorters and adapter. getModels calls
 * getReadings, which fills models from the API and then builds filteredModels for the current
 * sorter. The measurement object chooses how each row's values are shown and which activity adds a
 * reading. A reading added there arrives through onAddModel and is inserted at the front.
 */
package com.lanvitia.cfl.app.vital;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.MeasurementListResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.common.BaseListActivity;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.vital.measurement.Measurement;
import com.lanvitia.cfl.dialog.SpecialInstructionDialog;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.vital.Meter;
import com.lanvitia.cfl.util.CollectionUtils;
import com.lanvitia.cfl.util.MyDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MeasurementReadingActivity extends BaseListActivity<Meter> implements ListViewHost.ListHostListener, View.OnClickListener {
	/**
	 * Defaults to 0 when the intent carries no user id extra.
	 */
	private int userId;
	private Measurement measurement;
	
	/**
	 * Public so that measurement.configItemView can fill the three value texts in its own way for
	 * each measurement type.
	 */
	public class ReadingViewHolder {
		// Common buttons
		public Button checkButton;
		public Button noteButton;
		
		// Common views
		public TextView dateText;
		public TextView valueText1;
		public TextView valueText2;
		public TextView valueText3;
	}
	
	/**
	 * Rows have no section headers: getHeaderView returns null and every row has header id 0.
	 */
	private class MeterListAdapter implements ListViewHost.ListHostAdapter<Meter> {
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Meter reading) {
			return null;
		}
		
		@Override
		public long getHeaderId(int position, Meter reading) {
			return 0;
		}
		
		@Override
		public View getView(int position, View itemView, ViewGroup parent, LayoutInflater inflater, Meter reading) {
			ReadingViewHolder holder;
			
			// A new row view is inflated and given a holder only when no recycled view is passed
			// in. The holder is stored as the view's tag, which getCheckButton later reads.
			if (itemView == null) {
				itemView = inflater.inflate(R.layout.list_item_vital_reading, null);
				holder = new ReadingViewHolder();
				
				holder.checkButton = (Button)itemView.findViewById(R.id.button_check);
				holder.noteButton = (Button)itemView.findViewById(R.id.button_note);
				holder.dateText = (TextView)itemView.findViewById(R.id.text_date);
				holder.valueText1 = (TextView)itemView.findViewById(R.id.text_value1);
				holder.valueText2 = (TextView)itemView.findViewById(R.id.text_value2);
				holder.valueText3 = (TextView)itemView.findViewById(R.id.text_value3);
				itemView.setTag(holder);
			}
			else {
				holder = (ReadingViewHolder)itemView.getTag();
			}
			
			holder.dateText.setText(MyDateUtils.formatDate(reading.getCreatedDate(), "M/d/yyyy h:mm a"));
			// The reading is set as the button's tag so that the single shared noteListener knows
			// which reading's note to show.
			holder.noteButton.setOnClickListener(noteListener);
			holder.noteButton.setTag(reading);			
			configItemView(holder, reading);
			return itemView;
		}

		@Override
		public Button getCheckButton(int position, View itemView) {
			return itemView == null ? null : ((ReadingViewHolder)itemView.getTag()).checkButton;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Preloaded intent data
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
		// The module is taken from ShareDataManager under the same key this activity uses before
		// it opens the edit and chart screens.
		measurement = (Measurement)ShareDataManager.popData("com.lanvitia.cfl.MEASUREMENT_MODULE");
		setContentView(R.layout.activity_vital_reading);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		setTitleText(measurement.getAbbrTitle() + " " + getString(R.string.reading));
		setIconResId(measurement.getIconId());
		
		// Initialize the buttons
		Button addButton = (Button)findViewById(R.id.button_add);
		Button deleteButton = (Button)findViewById(R.id.button_delete);
		Button chartButton = (Button)findViewById(R.id.button_chart);
		addButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		chartButton.setOnClickListener(this);
		
		// On mobile layouts the home button in the title bar is hidden.
		if (CFLApp.isMobile()) {
			findViewById(R.id.title_button_home).setVisibility(View.GONE);
		}
		
		// The order in which sorters are added sets their indices (0, 1, 2), which
		// onSelectSorterAtIndex maps to date ranges.
		listViewHost.addSorter(getString(R.string.most_recent), null);
		listViewHost.addSorter("3 " + getString(R.string.months_ago), null);
		listViewHost.addSorter("6 " + getString(R.string.months_ago), null);
		listViewHost.setListener(this);
		listViewHost.setAdapter(new MeterListAdapter());
		updateListView();
	}
    	
	@Override
	public void onAddModel(Meter reading) {
		if (models == null) {
			models = new ArrayList<Meter>();
		}
		// The new reading goes to index 0, the same position that delete treats as the latest
		// reading.
		models.add(0, reading);
		updateListView();
	}

	@Override
	protected void getModels() {
		getReadings();
	}

	@Override
	public void onSelectSorterAtIndex(int index) {
		// Rebuilds filteredModels from models for the chosen sorter. Index 1 covers -6 to -3
		// months, index 2 covers -2000 years to -6 months, and any other index covers -3 months to
		// +1 year. The start is inclusive and the end exclusive, so a reading dated exactly at the
		// -3 month offset falls under index 0, not index 1. Nothing is done while models is still
		// null.
		if (models != null) {
			if (filteredModels == null) {
				filteredModels = new ArrayList<Meter>();
			}
			filteredModels.clear();
			
			Date fromDate, toDate;
			
			if (index == 1) {
				fromDate = MyDateUtils.getOffsetDate(Calendar.MONTH, -6);
				toDate = MyDateUtils.getOffsetDate(Calendar.MONTH, -3);
			}
			else if (index == 2){
				fromDate = MyDateUtils.getOffsetDate(Calendar.YEAR, -2000);
				toDate = MyDateUtils.getOffsetDate(Calendar.MONTH, -6);
			}
			else {
				fromDate = MyDateUtils.getOffsetDate(Calendar.MONTH, -3);
				toDate = MyDateUtils.getOffsetDate(Calendar.YEAR, 1);		
			}
			
			for (Meter reading : models) {
				Date targetDate = reading.getCreatedDate();
				
				// Readings with no creation date are left out of every range.
				if (targetDate != null
						&& fromDate.compareTo(targetDate) <= 0 
						&& toDate.compareTo(targetDate) > 0) {
					filteredModels.add(reading);
				}
			}
		}
	}

	@Override
	protected void filter() {
	}
	
	void getReadings() {
		String type = MeasurementManager.getModuleName(measurement);

		API.getMeasurements(userId, type, null, null, new APIResponseHandler<MeasurementListResponse>() {
			@Override
			public void onSuccess(MeasurementListResponse data) {
				// Order matters here: models is replaced, then filtered for the current sorter,
				// and only then is the list redrawn.
				models = (List<Meter>) measurement.getResponseList(data);
				onSelectSorterAtIndex(listViewHost.getSorterIndex());
				updateListView();
			}
			
			@Override
			public void onSuccessError(MeasurementListResponse data) {
				// An error reply sets models to an empty list.
				models = new ArrayList<Meter>();
			}
			
			@Override
			protected Class<MeasurementListResponse> getResponseClass() {
				return MeasurementListResponse.class;
			}
		});		
	}

	void onAddButtonClick() {
		// This activity, whose onAddModel prepends a new reading, is stored under the model
		// listener key before the edit screen opens.
		ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", this);
		Intent intent = new Intent(this, measurement.getEditActivityClass());
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT_MODULE", measurement);
		startActivity(intent);
	}
	
	void onDeleteButtonClick() {
		List<Meter> selectedReadings = listViewHost.getSelectedValues();
		// The ids are captured as final so that the callback can remove the same readings from
		// models once the server confirms the delete.
		final List<Integer> selectedIds = CollectionUtils.getObjectIds(selectedReadings);
		
		String type = MeasurementManager.getModuleName(measurement);
		
		API.deleteMeasurements(userId, type, selectedIds, new APIResponseHandler<APIResponse>() {
			@Override
			public void onSuccess(APIResponse data) {
				alert(getString(R.string.delete_success));
				CollectionUtils.deleteObjectWithIds(models, selectedIds);

				// The first remaining reading becomes the measurement's last reading, or null when
				// none are left.
				if(models.size() > 0){
					measurement.setLastReading(models.get(0));
				}else{
					measurement.setLastReading(null);
				}
				
				updateListView();
			}
			
			@Override
			public void onSuccessError(APIResponse data) {
				alert(getString(R.string.delete_fail));
			}

			@Override
			public void onFailure(Throwable e, String errorResponse) {
				alert(getString(R.string.delete_fail));
			}
			
			@Override
			protected Class<APIResponse> getResponseClass() {
				return APIResponse.class;
			}
		});		
	}
	
	void onChartButtonClick() {
		Intent intent = new Intent(this, MeasurementChartActivity.class);
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT_MODULE", measurement);
		startActivity(intent);
	}
	
	void configItemView(ReadingViewHolder holder, Meter reading) {
		measurement.configItemView(holder, reading);
	}

	/**
	 * Reads the Meter set as the tag in getView and shows its note in a translucent, untitled
	 * dialog.
	 */
	private final View.OnClickListener noteListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Meter reading = (Meter)view.getTag();
			SpecialInstructionDialog dialog = new SpecialInstructionDialog(MeasurementReadingActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setText(reading.getNote());
			dialog.show();
		}
	};
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		if (id == R.id.button_add) {
			onAddButtonClick();
		}
		else if (id == R.id.button_delete) {
			// A delete request is sent only when at least one reading is selected; with none, the
			// user gets an alert instead.
			if (listViewHost.getSelectedValues().size() == 0) {
				alert(getString(R.string.no_reading_selected));
			}
			else {
				onDeleteButtonClick();
			}
		}
		else if(id == R.id.button_chart){
			onChartButtonClick();
		}
	}
}
