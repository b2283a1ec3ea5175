/*
 * Shows the current user's vital measurements as a list, one row per measurement, each with a
 * nested list of its levels and buttons that open the edit, reading and chart screens. The static
 * goMyVitals entry point runs a subscription check first when CFLApp.shouldBuy() is true, then
 * launches either MobileMyVitalActivity or this activity. On create the shared measurement list is
 * reset and loaded, and the last readings are requested from the server. The list is rebuilt when
 * those readings arrive and on every resume. Each clickable row view stores its position as a tag,
 * so one shared click listener can find the measurement behind a tap.
 */
package com.lanvitia.cfl.app.vital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.MeasurementResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.main.BillActivity;
import com.lanvitia.cfl.app.vital.measurement.Level;
import com.lanvitia.cfl.app.vital.measurement.Measurement;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;

public class MyVitalActivity extends VitalActivity {

	private ListView				listView;

	/**
	 * Index of the first visible row. It is saved in onPause and restored in onResume, and starts
	 * at 0.
	 */
	private int						scrollPosition;

	/**
	 * Opens the vitals screen. When CFLApp.shouldBuy() is true, it first waits for the purchase
	 * query callback, so the screen opens later rather than on return. If the user is not
	 * subscribed and the purchase alert reports a null sku, nothing opens.
	 */
	public static void goMyVitals(final Context context) {
		final BillActivity billActivity = BillActivity.getInstance();
		if (CFLApp.shouldBuy()) {
			billActivity.checkPurchase(new BillActivity.OnQueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished() {
					if (billActivity.isSubscribedMedVitals()) {
						goVitals(context);
					} else {
						billActivity.alertPurchase(R.string.purchase_vitals, new BillActivity.OnPurchaseFinishedListener() {

							@Override
							public void onPurchaseFinished(final String sku) {
								if (sku != null) {
									goVitals(context);
								}
							}
						});
					}
				}
			});
		} else {
			goVitals(context);
		}
	}

	@Override
	protected int getModuleUserId() {
		return UserManager.getUser().getUserId();
	}

	private static void goVitals(final Context context) {
		if (CFLApp.isMobile()) {
			final Intent iVital = new Intent(context, MobileMyVitalActivity.class);
			context.startActivity(iVital);
		} else {
			final Intent iVital = new Intent(context, MyVitalActivity.class);
			context.startActivity(iVital);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvital);

		registerOverflow();

		listView = (ListView) findViewById(R.id.list_content);
		listView.setDividerHeight(0);

		// The reset comes before the list is read, so the list drawn first reflects the reset
		// state until initFromResponse applies the server reply.
		MeasurementManager.resetData();
		measurements = MeasurementManager.getMeasurementList();
		getLastReadings();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh adapter is set each time, so rows are rebuilt from measurements after returning
		// from the edit, reading or chart screens. The saved scroll index is applied after the new
		// adapter is set.
		updateListView();
		listView.setSelection(scrollPosition);
	}

	@Override
	protected void onPause() {
		super.onPause();
		scrollPosition = listView.getFirstVisiblePosition();
	}

	/**
	 * On success the manager is filled from the response and the list is rebuilt. An error
	 * response is ignored, which leaves the list as drawn from the reset data.
	 */
	private void getLastReadings() {

		API.getLastReadings(UserManager.getUser().getUserId(), new APIResponseHandler<MeasurementResponse>() {

			@Override
			public void onSuccess(final MeasurementResponse response) {
				MeasurementManager.initFromResponse(response);
				updateListView();
			}

			@Override
			public void onSuccessError(final MeasurementResponse response) {
			}

			@Override
			protected Class<MeasurementResponse> getResponseClass() {
				return MeasurementResponse.class;
			}
		});
	}

	/**
	 * Builds a new VitalListAdapter rather than notifying the old one, and its rows read the
	 * measurements field directly.
	 */
	private void updateListView() {
		final VitalListAdapter listAdapter = new VitalListAdapter();
		listView.setAdapter(listAdapter);
	}

	private class LevelListAdapter extends AbsBaseAdapter {

		private final LayoutInflater	layoutInflater	= LayoutInflater.from(MyVitalActivity.this);

		private final Level[]			levels;

		public LevelListAdapter(final Level[] levels) {
			this.levels = levels;
		}

		@Override
		public int getCount() {
			return levels.length;
		}

		@Override
		public View getView(final int position, final View itemView, final ViewGroup parent) {
			final Level level = levels[position];
			View cView = itemView;
			if (cView == null) {
				cView = layoutInflater.inflate(R.layout.list_item_level, null);
			}
			final View viewBackground = cView.findViewById(R.id.view_background);
			final TextView textName = (TextView) cView.findViewById(R.id.text_name);
			final TextView textValue1 = (TextView) cView.findViewById(R.id.text_value1);
			final TextView textValue2 = (TextView) cView.findViewById(R.id.text_value2);

			viewBackground.setBackgroundColor(getResources().getColor(level.getColor()));

			textName.setText(level.getName());
			textValue1.setText(level.getValue1());
			// Visibility is set in both branches because a recycled row may have hidden
			// text_value2 for an earlier level.
			if (level.hasValue2()) {
				textValue2.setText(level.getValue2());
				textValue2.setVisibility(View.VISIBLE);
			} else {
				textValue2.setVisibility(View.GONE);
			}

			return cView;
		}
	}

	/**
	 * getCount reads the measurements field on each call, so the adapter reflects whatever array
	 * is assigned at that time.
	 */
	private class VitalListAdapter extends AbsBaseAdapter {

		private final LayoutInflater	layoutInflater	= LayoutInflater.from(MyVitalActivity.this);

		public VitalListAdapter() {
		}

		@Override
		public int getCount() {
			return measurements.length;
		}

		@Override
		public View getView(final int position, final View itemView, final ViewGroup parent) {
			final Measurement measurement = measurements[position];

			View cView = itemView;
			if (cView == null) {
				cView = layoutInflater.inflate(R.layout.list_item_vital, null);
			}

			final ImageView imageIcon = (ImageView) cView.findViewById(R.id.image_icon);
			final TextView textLabel = (TextView) cView.findViewById(R.id.text_label);
			final TextView textValue = (TextView) cView.findViewById(R.id.text_value);
			final TextView textDate = (TextView) cView.findViewById(R.id.text_date);
			final TextView textGoal = (TextView) cView.findViewById(R.id.text_goal);
			final View viewLastReading = cView.findViewById(R.id.view_last_reading);
			final ListView listContent = (ListView) cView.findViewById(R.id.list_content);

			final Button buttonReading = (Button) cView.findViewById(R.id.button_reading);
			final Button buttonChart = (Button) cView.findViewById(R.id.button_chart);

			listContent.setDividerHeight(0);
			// Every row gets a new LevelListAdapter for its own measurement, so a recycled row
			// never keeps the previous measurement's levels.
			listContent.setAdapter(new LevelListAdapter(measurement.getLevels()));

			textLabel.setText(measurement.getTitle());
			textValue.setText(measurement.getLastValue());
			textDate.setText(measurement.getLastDate());
			textGoal.setText(measurement.getGoal());
			imageIcon.setImageResource(measurement.getIconId());

			// The position tag is how vitalClickListener finds the measurement. All three
			// clickable views share that listener and are told apart by view id.
			viewLastReading.setTag(position);
			viewLastReading.setOnClickListener(vitalClickListener);
			viewLastReading.setBackgroundResource(Measurement.getLevelDrawableId(measurement.getLevel()));

			buttonReading.setTag(position);
			buttonReading.setOnClickListener(vitalClickListener);

			buttonChart.setTag(position);
			buttonChart.setOnClickListener(vitalClickListener);

			return cView;
		}
	}

	/**
	 * Each branch passes the module user id as an extra and pushes the measurement to
	 * ShareDataManager under the MEASUREMENT_MODULE key before starting its screen. The
	 * last-reading tap opens whatever edit activity class the measurement names. Views with any
	 * other id do nothing.
	 */
	private final View.OnClickListener	vitalClickListener	= new View.OnClickListener() {

															@Override
															public void onClick(final View view) {
																final int position = (Integer) view.getTag();
																final Measurement measurement = measurements[position];
																final int vId = view.getId();

																if (vId == R.id.view_last_reading) { // last reading
																	final Intent iEdit = new Intent(MyVitalActivity.this, measurement.getEditActivityClass());
																	iEdit.putExtra("com.lanvitia.cfl.USER_ID", getModuleUserId());
																	ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT_MODULE", measurement);
																	startActivity(iEdit);
																} else if (vId == R.id.button_reading) {
																	final Intent iReading = new Intent(MyVitalActivity.this, MeasurementReadingActivity.class);
																	iReading.putExtra("com.lanvitia.cfl.USER_ID", getModuleUserId());
																	ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT_MODULE", measurement);
																	startActivity(iReading);
																} else if (vId == R.id.button_chart) {
																	final Intent iChart = new Intent(MyVitalActivity.this, MeasurementChartActivity.class);
																	iChart.putExtra("com.lanvitia.cfl.USER_ID", getModuleUserId());
																	ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT_MODULE", measurement);
																	ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT_MODULE", measurement);
																	startActivity(iChart);
																}
															}
														};
}
