/*
 * Edits a temperature reading with one meter that switches between Celsius and Fahrenheit
 * thresholds through two toggle buttons. The unit string on the Temperature object decides which
 * button is selected. updateDegreeButton keeps the buttons, the meter's threshold, its right-hand
 * scale and the stored temperature in line with that unit.
 */
package com.lanvitia.cfl.app.vital;

import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.vital.threshold.CentigradeThreshold;
import com.lanvitia.cfl.app.vital.threshold.FahrenheitThreshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.Temperature;
import com.lanvitia.cfl.view.MeterView;

import java.util.Date;

public class TemperatureEditActivity extends MeasurementEditActivity<Temperature> {

	private MeterView				temperatureMeter;

	private Button					cButton;

	private Button					fButton;

	private CentigradeThreshold		cThreshold;

	private FahrenheitThreshold		fThreshold;

	@Override
	protected int getViewId() {
		return R.layout.activity_vital_temperature;
	}

	@Override
	protected void initView() {
		super.initView();

		temperatureMeter = (MeterView) findViewById(R.id.meter_temperature);
		cButton = (Button) findViewById(R.id.button_check_c);
		fButton = (Button) findViewById(R.id.button_check_f);

		cThreshold = new CentigradeThreshold();
		fThreshold = new FahrenheitThreshold();

		temperatureMeter.setThreshold(cThreshold);

		meter = copyOf(MeasurementManager.getTemperature());
		if (meter == null) {
			meter = new Temperature();
			// A new reading defaults to Celsius. A stored reading keeps its own unit, which
			// updateDegreeButton applies below.
			meter.setUnit("\u02daC");
		} else {
			temperatureMeter.setScale(meter.getTemperature());
		}
		meter.setId(0);

		final View.OnClickListener degreeListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onDegreeButtonClick(v);
			}
		};

		cButton.setOnClickListener(degreeListener);
		fButton.setOnClickListener(degreeListener);

		updateDegreeButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The right-hand scale is reapplied on resume from the button state, and is on only when
		// Celsius is not selected.
		temperatureMeter.setUseRightScale(!cButton.isSelected());
	}

	private void onDegreeButtonClick(final View v) {
		if (v == cButton) {
			meter.setUnit("\u02daC");
		} else {
			meter.setUnit("\u02daF");
		}
		updateDegreeButton();
	}

	@Override
	protected void setMeasurementValues() {
		meter.setCreatedDate(new Date());
		// The unit comes from the button state, and the meter's scale is passed to setTemperature
		// without the int cast the other meters use.
		meter.setUnit(cButton.isSelected() ? "\u02daC" : "\u02daF");
		meter.setTemperature(temperatureMeter.getScale());
	}

	private void updateDegreeButton() {
		final boolean isC = "\u02daC".equals(meter.getUnit());
		cButton.setSelected(isC);
		fButton.setSelected(!isC);

		temperatureMeter.setThreshold(isC ? cThreshold : fThreshold);
		temperatureMeter.setUseRightScale(!isC);

		meter.setTemperature(temperatureMeter.getScale());
	}
}
