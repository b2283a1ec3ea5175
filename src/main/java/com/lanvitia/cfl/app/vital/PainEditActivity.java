/*
 * Edits a pain reading with one meter. It labels the meter's value as the meter moves, and stores
 * the meter's whole-number scale and the current time in the Pain object.
 */
package com.lanvitia.cfl.app.vital;

import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.vital.threshold.PainThreshold;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.Pain;
import com.lanvitia.cfl.view.MeterView;
import com.lanvitia.cfl.view.MeterViewListener;

import java.util.Date;

public class PainEditActivity extends MeasurementEditActivity<Pain> implements MeterViewListener {

	private MeterView	painMeter;

	private TextView	painText;

	@Override
	protected int getViewId() {
		return R.layout.activity_vital_pain;
	}

	@Override
	protected void initView() {
		super.initView();

		painMeter = (MeterView) findViewById(R.id.meter_pain);
		painText = (TextView) findViewById(R.id.text_pain);

		painMeter.setThreshold(new PainThreshold());

		meter = copyOf(MeasurementManager.getPain());
		if (meter == null) {
			meter = new Pain();
		} else {
			painMeter.setScale(meter.getPain());
		}
		painMeter.setListener(this);
		// Fills the label before any drag. The argument is unused because the label comes from the
		// meter's value text.
		onMeterMove(0);

		meter.setId(0);
	}

	@Override
	protected void setMeasurementValues() {
		meter.setPain((int) painMeter.getScale());
		meter.setCreatedDate(new Date());
	}

	@Override
	public void onMeterUpdate(final float value) {
	}

	@Override
	public void onMeterMove(final float value) {
		// The value text is parsed as an int and used as an index into G.PAIN_LEVELS, so it must
		// be a whole number within that array.
		painText.setText(G.PAIN_LEVELS[Integer.parseInt(painMeter.getValueText())]);
	}
}
