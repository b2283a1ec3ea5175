/*
 * Lets the user enter a cholesterol value on one meter with a cholesterol threshold, prefilled
 * from a copy of the last reading. The base class calls initView on create. When adding, it calls
 * setMeasurementValues, which stores the meter value truncated to an int along with the current
 * date.
 */
package com.lanvitia.cfl.app.vital;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.vital.threshold.CholesterolThreshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.Cholesterol;
import com.lanvitia.cfl.view.MeterView;

import java.util.Date;

public class CholesterolEditActivity extends MeasurementEditActivity<Cholesterol> {

	private MeterView cholesterolMeter;


	@Override
	protected int getViewId() {
		return R.layout.activity_vital_cholesterol;
	}


	@Override
	protected void initView() {
		super.initView();

		// find view with id
		cholesterolMeter = (MeterView) findViewById(R.id.meter_cholesterol);

		cholesterolMeter.setThreshold(new CholesterolThreshold());

		// init model
		meter = copyOf(MeasurementManager.getCholesterol());
		if (meter == null) {
			meter = new Cholesterol();
		}
		else {
			cholesterolMeter.setScale(meter.getCholesterol());
		}
		// Clears the id carried over from the copied reading.
		meter.setId(0);
	}


	@Override
	protected void setMeasurementValues() {
		// set values to meter
		meter.setCholesterol((int) cholesterolMeter.getScale());
		meter.setCreatedDate(new Date());
	}

}
