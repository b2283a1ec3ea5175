/*
 * Edits a peak-flow reading with two meters, PEF and FEV1, each with its own threshold. Both
 * meters start from the stored reading when one exists. setMeasurementValues truncates their
 * scales to ints and stamps the current time.
 */
package com.lanvitia.cfl.app.vital;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.vital.threshold.Fev1Threshold;
import com.lanvitia.cfl.app.vital.threshold.PefThreshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.PeakFlow;
import com.lanvitia.cfl.view.MeterView;

import java.util.Date;

public class PeakFlowEditActivity extends MeasurementEditActivity<PeakFlow> {

	private MeterView	pefMeter;

	private MeterView	fev1Meter;

	@Override
	protected int getViewId() {
		return R.layout.activity_vital_peakflow;
	}

	@Override
	protected void initView() {
		super.initView();

		pefMeter = (MeterView) findViewById(R.id.meter_pef);
		fev1Meter = (MeterView) findViewById(R.id.meter_fev1);

		pefMeter.setThreshold(new PefThreshold());
		fev1Meter.setThreshold(new Fev1Threshold());

		// When copyOf gives null, a new PeakFlow is used and both meters keep their default
		// scales.
		meter = copyOf(MeasurementManager.getPeakFlow());
		if (meter == null) {
			meter = new PeakFlow();
		} else {
			pefMeter.setScale(meter.getPef());
			fev1Meter.setScale(meter.getFev1());
		}

		meter.setId(0);
	}

	@Override
	protected void setMeasurementValues() {
		meter.setPef((int) pefMeter.getScale());
		meter.setFev1((int) fev1Meter.getScale());

		meter.setCreatedDate(new Date());
	}
}
