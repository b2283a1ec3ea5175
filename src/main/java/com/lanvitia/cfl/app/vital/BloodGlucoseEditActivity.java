/*
 * Lets the user enter a blood glucose reading on a meter, prefilled from a copy of the last
 * reading. Buttons switch the unit between mg/dL and mmol/L. Each unit choice keeps three things
 * in step: the model's unit string, the meter's scale side and threshold, and which unit button is
 * selected. The base class calls initView from onCreate before onResume runs, and calls
 * setMeasurementValues when the add button is pressed.
 */
package com.lanvitia.cfl.app.vital;

import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.vital.threshold.GlucoseMMOLThreshold;
import com.lanvitia.cfl.app.vital.threshold.GlucoseThreshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.BloodGlucose;
import com.lanvitia.cfl.util.MathUtils;
import com.lanvitia.cfl.view.MeterView;

import java.util.Date;

public class BloodGlucoseEditActivity extends MeasurementEditActivity<BloodGlucose> {

	private Button mdButton;
	private Button mlButton;

	private MeterView glucoseMeter;


	@Override
	protected int getViewId() {
		return R.layout.activity_vital_bloodglucose;
	}


	@Override
	protected void onResume() {
		super.onResume();

		// sync meter scale with selected unit
		glucoseMeter.setUseRightScale(mlButton.isSelected());
	}


	@Override
	protected void initView() {
		super.initView();

		// find view with id
		mdButton = (Button) findViewById(R.id.button_check_md);
		mlButton = (Button) findViewById(R.id.button_check_ml);
		glucoseMeter = (MeterView) findViewById(R.id.meter_glucose);

		// set listener
		View.OnClickListener unitListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onUnitButtonClick(view);
			}
		};
		mdButton.setOnClickListener(unitListener);
		mlButton.setOnClickListener(unitListener);

		// init model
		meter = copyOf(MeasurementManager.getBloodGlucose());
		if (meter == null) {
			meter = new BloodGlucose();
		}
		else {
			// Only the exact string "mg/dL" picks the left scale; any other unit, including null,
			// gets the mmol/L scale and threshold.
			if ("mg/dL".equals(meter.getUnit())) {
				glucoseMeter.setUseRightScale(false);
				glucoseMeter.setThreshold(new GlucoseThreshold());
			}
			else {
				glucoseMeter.setUseRightScale(true);
				glucoseMeter.setThreshold(new GlucoseMMOLThreshold());
			}
			glucoseMeter.setScale(meter.getGlucose());
		}
		// Clears the id carried over from the copied reading, so the new reading is not sent with
		// it.
		meter.setId(0);

		updateUnitButton();
	}


	private void onUnitButtonClick(View button) {
		// Any button other than mlButton is treated as the mg/dL choice.
		if (button == mlButton) {
			meter.setUnit("mmol/L");
			glucoseMeter.setUseRightScale(true);
			glucoseMeter.setThreshold(new GlucoseMMOLThreshold());
		} else{
			meter.setUnit("mg/dL");
			glucoseMeter.setUseRightScale(false);
			glucoseMeter.setThreshold(new GlucoseThreshold());
		}
		updateUnitButton();
	}


	/**
	 * Called by the base class just before sending; the meter value is rounded to one decimal
	 * place, so a scale of 5.46 is stored as 5.5.
	 */
	@Override
	protected void setMeasurementValues() {
		// set values to meter
		meter.setGlucose(MathUtils.round(glucoseMeter.getScale(), 1));
		meter.setCreatedDate(new Date());
	}


	private void updateUnitButton() {
		// Exactly one button ends up selected: mmol/L only for the exact string "mmol/L", and
		// mg/dL otherwise, including a null unit.
		mlButton.setSelected("mmol/L".equals(meter.getUnit()));
		mdButton.setSelected(!"mmol/L".equals(meter.getUnit()));
	}

}
