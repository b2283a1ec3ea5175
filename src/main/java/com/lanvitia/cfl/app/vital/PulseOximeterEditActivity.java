/*
 * Edits a pulse-oximeter reading with an oxygen-saturation meter and a heart-rate meter. Both
 * start from the stored reading when one exists. setMeasurementValues truncates their scales to
 * ints and stamps the current time.
 */
package com.lanvitia.cfl.app.vital;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.vital.threshold.BlueThreshold;
import com.lanvitia.cfl.app.vital.threshold.OxThreshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.PulseOximeter;
import com.lanvitia.cfl.view.MeterView;

import java.util.Date;

public class PulseOximeterEditActivity extends MeasurementEditActivity<PulseOximeter> {

	private MeterView	oxMeter;

	private MeterView	bpmMeter;

	@Override
	protected int getViewId() {
		return R.layout.activity_vital_pulseoximeter;
	}

	@Override
	protected void initView() {
		super.initView();

		oxMeter = (MeterView) findViewById(R.id.meter_ox);
		bpmMeter = (MeterView) findViewById(R.id.meter_bpm);

		oxMeter.setThreshold(new OxThreshold());
		bpmMeter.setThreshold(new BlueThreshold());

		// When copyOf gives null, a new PulseOximeter is used and both meters keep their default
		// scales. The id is set to 0 either way.
		meter = copyOf(MeasurementManager.getPulseOximeter());
		if (meter == null) {
			meter = new PulseOximeter();
		} else {
			oxMeter.setScale(meter.getOxygenSaturation());
			bpmMeter.setScale(meter.getHeartRate());
		}

		meter.setId(0);
	}

	@Override
	protected void setMeasurementValues() {
		meter.setOxygenSaturation((int) oxMeter.getScale());
		meter.setHeartRate((int) bpmMeter.getScale());

		meter.setCreatedDate(new Date());
	}
}
