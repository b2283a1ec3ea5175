package com.lanvitia.cfl.app.vital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.MeasurementResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.vital.measurement.Measurement;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.ThresholdNotifier;
import com.lanvitia.cfl.model.vital.Meter;
import com.lanvitia.cfl.util.JsonUtils;
import com.lanvitia.cfl.util.MyDateUtils;

import java.util.Date;

/**
 * Base class of vital measurement add activity
 * @param <T> meter type
 */
abstract class MeasurementEditActivity<T extends Meter> extends CoreActivity implements View.OnClickListener {

	/**
	 * Model being edited. Subclasses must assign it in initView, and a successful add replaces it
	 * with the server's copy.
	 */
	T meter;

	private TextView dateText;

	private Measurement measurement;

	/**
	 * May be null when none was handed over, and is checked before use.
	 */
	private ModelListener<T> listener;

	/**
	 * A missing user id extra gives 0.
	 */
	private int userId;


	/**
	 * @return the view id of this activity's view
	 */
	protected abstract int getViewId();


	/**
	 * Set specific meter value before send it to server when add button clicked.
	 */
	protected abstract void setMeasurementValues();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// read data from intent
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);

		// read data in share data manager
		measurement = (Measurement) ShareDataManager.popData("com.lanvitia.cfl.MEASUREMENT_MODULE");
		listener = (ModelListener)ShareDataManager.popData("com.lanvitia.cfl.MODEL_LISTENER");

		// init view
		setContentView(getViewId());
		// Subclass initView must assign meter here, because onResume dereferences it right after.
		initView();
	}


	@Override
	protected void onResume() {
		super.onResume();

		//Read meter note
		String note = (String)ShareDataManager.popData("com.lanvitia.cfl.METER_NOTE");
		// Replaces the model's note only when a note was stored under METER_NOTE.
		if (note != null) {
			meter.setNote(note);
		}
	}


	/**
	 * A copy of the last reading for the new one to start from, so that the last reading itself
	 * keeps its saved values and id; null when there is none.
	 */
	@SuppressWarnings("unchecked")
	T copyOf(T last) {
		return last == null ? null : (T) JsonUtils.getObjectMapper().convertValue(last, last.getClass());
	}


	/**
	 * Init common screen elements
	 */
	void initView() {
		// find view with id
		Button addButton = (Button) findViewById(R.id.button_add);
		Button noteButton = (Button) findViewById(R.id.button_note);
		dateText = (TextView)findViewById(R.id.text_date);

		// set date text
		Date date = new Date();
		// Shows when the screen opened. setMeasurementValues stamps the model with the time of the
		// add click instead.
		dateText.setText(MyDateUtils.formatDate(date, "M/d/yyyy h:mm a"));

		// set listener
		addButton.setOnClickListener(this);
		noteButton.setOnClickListener(this);
	}


	/**
	 * Notes button click
	 */
	void onNoteButtonClick() {
		// Put message data for next activity
		ShareDataManager.pushData("com.lanvitia.cfl.METER_TITLE", measurement.getTitle() + " " + getString(R.string.notes));
		// The note screen hands the edited note back under METER_NOTE, and onResume reads it.
		ShareDataManager.pushData("com.lanvitia.cfl.METER_DATE", dateText.getText().toString());
		ShareDataManager.pushData("com.lanvitia.cfl.METER_NOTE", meter.getNote());
		ShareDataManager.pushData("com.lanvitia.cfl.METER_ICON", measurement.getIconId());

		// start new activity
		Intent intent = new Intent(MeasurementEditActivity.this, MeasurementNoteActivity.class);
		startActivity(intent);
	}


	/**
	 * add button click
	 */
	void onAddButtonClick() {
		// set the values in meter
		setMeasurementValues();

		// get module name
		String module = MeasurementManager.getModuleName(measurement);
		// request
		API.addMeasurement(userId, module, meter, new APIResponseHandler<MeasurementResponse>() {
			@Override
			protected Class<MeasurementResponse> getResponseClass() {
				return MeasurementResponse.class;
			}


			/**
			 * Server return success
			 */
			@Override
			public void onSuccess(MeasurementResponse response) {
				// set the meter returned from server
				meter = (T) measurement.getResponse(response);

				// From here on, meter is the server's copy, so the last reading and the listener
				// get the server's fields.
				measurement.setLastReading(meter);

				if (listener != null)
					listener.onAddModel(meter);

				//Notify threshold
				ThresholdNotifier.notifyThresholds(MeasurementEditActivity.this, response.getThresholds());

				alertAndBack(getString(R.string.add_success));
			}


			/**
			 * Server error
			 */
			@Override
			public void onSuccessError(MeasurementResponse response) {
				// display error dialog
				alert(getString(R.string.add_fail));
			}

		});
	}


	/**
	 * Click event listener for add and note buttons
	 * @param view clicked view
	 */
	@Override
	public void onClick(View view) {
		// The note case falls through to default, which only breaks.
		switch (view.getId()) {
			case R.id.button_add:
				onAddButtonClick();
				break;

			case R.id.button_note:
				onNoteButtonClick();

			default:
				break;
		}
	}

}
