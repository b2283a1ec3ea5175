/*
 * Edits a respiratory-rate reading with one meter. It starts from the stored reading when one
 * exists, and saves the meter's scale truncated to an int together with the current time.
 */
package com.lanvitia.cfl.app.vital;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.vital.threshold.RespiratoryRateThreshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.RespiratoryRate;
import com.lanvitia.cfl.view.MeterView;

import java.util.Date;

public class RespiratoryRateEditActivity extends MeasurementEditActivity<RespiratoryRate> {

	private MeterView	rateMeter;

	@Override
	protected int getViewId() {
		return R.layout.activity_vital_respiratory_rate;
	}

	@Override
	protected void initView() {
		super.initView();

		rateMeter = (MeterView) findViewById(R.id.meter_respiratory_rate);

		rateMeter.setThreshold(new RespiratoryRateThreshold());

		// A null copyOf result gives a new RespiratoryRate and leaves the meter at its default
		// scale.
		meter = copyOf(MeasurementManager.getRespiratoryRate());
		if (meter == null) {
			meter = new RespiratoryRate();
		} else {
			rateMeter.setScale(meter.getRespiratoryRate());
		}

		meter.setId(0);
	}

	@Override
	protected void setMeasurementValues() {
		meter.setRespiratoryRate((int) rateMeter.getScale());
		meter.setCreatedDate(new Date());
	}
}
