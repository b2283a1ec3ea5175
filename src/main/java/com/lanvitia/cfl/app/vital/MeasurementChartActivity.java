package com.lanvitia.cfl.app.vital;

import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.MeasurementListResponse;
import com.lanvitia.cfl.app.common.ChartActivity;
import com.lanvitia.cfl.app.vital.measurement.Measurement;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.vital.Meter;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.ChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of one user's readings for the date range on the filter buttons.
 */
public class MeasurementChartActivity extends ChartActivity {

	private ChartView chartView;

	private Measurement measurement;
	private List<Meter> meters;

	private int userId;


	/**
	 * A missing user id extra gives 0. The measurement must be popped before initView, which reads
	 * its title and icon.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// read data from intent
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);

		// read data in share data manager
		measurement = (Measurement) ShareDataManager.popData("com.lanvitia.cfl.MEASUREMENT_MODULE");

		// init view
		setContentView(R.layout.activity_vital_chart);
		initView();

		getReadings();
	}


	@Override
	protected void initView() {
		super.initView();

		// find view with id
		chartView = (ChartView) findViewById(R.id.line_chart);

		// set title and icon
		setTitleText(measurement.getTitle() + " " + getString(R.string.chart));
		setIconResId(measurement.getIconId());
	}


	@Override
	protected void onFilterClick() {
		// Re-requests readings using the dates currently shown on the buttons.
		getReadings();
	}


	/**
	 * update chart view
	 */
	void updateChartView() {
		// A null list (no successful response yet) draws an empty chart.
		chartView.clear();
		// set chart data
		if (meters != null) {
			chartView.setLines(measurement.getLines(meters));
		} else {
			chartView.setLines(new ArrayList<>());
		}
		// draw chart
		chartView.draw();
	}


	/**
	 * Get measurement readings from server for the date range selected in the date buttons.
	 */
	void getReadings() {
		// Button text is converted to yyyy-MM-dd for the request.
		String startDate = MyDateUtils.formatISO(startDateButton.getText().toString(), "yyyy-MM-dd");
		String endDate = MyDateUtils.formatISO(endDateButton.getText().toString(), "yyyy-MM-dd");
		getReadings(startDate, endDate);
	}


	/**
	 * Get measurement reading store from server.
	 * @param startDate from which date
	 * @param endDate to which date
	 */
	void getReadings(String startDate, String endDate) {
		// get module name
		String module = MeasurementManager.getModuleName(measurement);
		// request
		API.getMeasurements(userId, module, startDate, endDate, new APIResponseHandler<MeasurementListResponse>() {
			@Override
			protected Class<MeasurementListResponse> getResponseClass() {
				return MeasurementListResponse.class;
			}


			@Override
			public void onSuccess(MeasurementListResponse response) {
				// Replaces the whole list, then redraws.
				meters = (List<Meter>) measurement.getResponseList(response);
				updateChartView();
			}


			/**
			 * Server error
			 */
			@Override
			public void onSuccessError(MeasurementListResponse response) {
				// Only the list is reset. The chart is redrawn only in onSuccess.
				meters = new ArrayList<>();
			}
		});
	}

}
