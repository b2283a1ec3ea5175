/*
 * Lets the user enter systolic, diastolic and pulse values on three meters, prefilled from a copy
 * of the last reading. Moving the systolic or diastolic meter calls back onMeterUpdate, which
 * copies both values into the model and shows their difference as pulse pressure; the pulse meter
 * has no listener. When the add button is pressed, the base class calls setMeasurementValues,
 * which reads all three meters again.
 */
package com.lanvitia.cfl.app.vital;

import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.vital.threshold.BlueThreshold;
import com.lanvitia.cfl.app.vital.threshold.DiastolicThreshold;
import com.lanvitia.cfl.app.vital.threshold.SystolicThreshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.BloodPressure;
import com.lanvitia.cfl.view.MeterView;
import com.lanvitia.cfl.view.MeterViewListener;

import java.util.Date;

public class BloodPressureEditActivity extends MeasurementEditActivity<BloodPressure> implements MeterViewListener {

	private MeterView systolicMeter;
	private MeterView diastolicMeter;
	private MeterView pulseMeter;
	private TextView pulsePressureText;


	@Override
	protected int getViewId() {
		return R.layout.activity_vital_bloodpressure;
	}


	@Override
	protected void initView() {
		super.initView();

		// find view with id
		systolicMeter = (MeterView) findViewById(R.id.meter_systolic);
		diastolicMeter = (MeterView) findViewById(R.id.meter_diastolic);
		pulseMeter = (MeterView) findViewById(R.id.meter_pulse);
		pulsePressureText = (TextView) findViewById(R.id.text_pulse_pressure);

		//Set threshold
		systolicMeter.setThreshold(new SystolicThreshold());
		diastolicMeter.setThreshold(new DiastolicThreshold());
		pulseMeter.setThreshold(new BlueThreshold());

		// init model
		meter = copyOf(MeasurementManager.getBloodPressure());
		if (meter == null) {
			meter = new BloodPressure();
		}
		else {
			systolicMeter.setScale(meter.getSystolic());
			diastolicMeter.setScale(meter.getDiastolic());
			pulseMeter.setScale(meter.getPulse());
		}
		// Clears the id carried over from the copied reading.
		meter.setId(0);

		// set listener
		systolicMeter.setListener(this);
		diastolicMeter.setListener(this);
	}


	@Override
	public void onMeterUpdate(float value) {
		// Scales are cast to int, which drops the fraction, so 120.7 becomes 120.
		meter.setSystolic((int) systolicMeter.getScale());
		meter.setDiastolic((int) diastolicMeter.getScale());

		// For example, 120 systolic and 80 diastolic give 40; the result goes negative if
		// diastolic is set higher than systolic.
		int pulsePressure = meter.getSystolic() - meter.getDiastolic();
		// set pulse pressure
		pulsePressureText.setText(pulsePressure + "");
	}


	/**
	 * Nothing happens while a meter is still moving; only onMeterUpdate reacts.
	 */
	@Override
	public void onMeterMove(float value) {

	}


	@Override
	protected void setMeasurementValues() {
		// set values to meter
		meter.setSystolic((int) systolicMeter.getScale());
		meter.setDiastolic((int) diastolicMeter.getScale());
		meter.setPulse((int) pulseMeter.getScale());
		meter.setCreatedDate(new Date());
	}

}
