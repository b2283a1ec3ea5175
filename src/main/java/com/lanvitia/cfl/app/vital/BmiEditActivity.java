/*
 * Lets the user enter weight, and height in feet and inches, on three meters, and shows the body
 * mass index as they change. Each meter update copies the meter values into the model and computes
 * the index with the formula for the model's unit ("kgs" or "lbs"). It then stores the index and
 * sets the text background to the label drawable picked by the threshold level. Switching unit
 * changes the weight scale side and recomputes at once. When adding, setMeasurementValues
 * refreshes only the weight and date, so height and index come from the last update.
 */
package com.lanvitia.cfl.app.vital;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.vital.threshold.BlueThreshold;
import com.lanvitia.cfl.app.vital.threshold.BmiThreshold;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.Bmi;
import com.lanvitia.cfl.view.MeterView;
import com.lanvitia.cfl.view.MeterViewListener;

import java.util.Date;

public class BmiEditActivity extends MeasurementEditActivity<Bmi> implements MeterViewListener {

	/**
	 * Indexed by the BmiThreshold level, so a level must lie in 0 to 5.
	 */
	private static final int[] labels = {
			R.drawable.meter_label_1,
			R.drawable.meter_label_2,
			R.drawable.meter_label_3,
			R.drawable.meter_label_4,
			R.drawable.meter_label_5,
			R.drawable.meter_label_6};

	private Button kgButton;
	private Button lbButton;

	private MeterView weightMeter;
	private MeterView footMeter;
	private MeterView inchMeter;
	private TextView bmiText;

	private Threshold threshold;


	@Override
	protected int getViewId() {
		return R.layout.activity_vital_bmi;
	}


	@Override
	protected void initView() {
		super.initView();

		// find view with id
		weightMeter = (MeterView)findViewById(R.id.meter_weight);
		footMeter = (MeterView)findViewById(R.id.meter_feet);
		inchMeter = (MeterView)findViewById(R.id.meter_inch);
		kgButton = (Button) findViewById(R.id.button_check_kg);
		lbButton = (Button) findViewById(R.id.button_check_lb);
		bmiText = (TextView) findViewById(R.id.text_bmi);

		// set threshold
		footMeter.setThreshold(new BlueThreshold());
		inchMeter.setThreshold(new BlueThreshold());
		threshold = new BmiThreshold();

		// init model
		meter = copyOf(MeasurementManager.getBmi());
		if (meter == null) {
			meter = new Bmi();
			// A new reading with no earlier one defaults to pounds.
			meter.setUnit("lbs");
		}
		else {
			weightMeter.setScale(meter.getWeight());
			footMeter.setScale(meter.getFoot());
			inchMeter.setScale(meter.getInch());
		}
		meter.setId(0);

		// set listener
		weightMeter.setListener(this);
		footMeter.setListener(this);
		inchMeter.setListener(this);
		View.OnClickListener unitListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onUnitButtonClick(view);
			}
		};
		kgButton.setOnClickListener(unitListener);
		lbButton.setOnClickListener(unitListener);

		updateUnitButton();
	}


	@Override
	protected void onResume() {
		super.onResume();

		// sync weight scale with selected unit
		weightMeter.setUseRightScale(kgButton.isSelected());
	}


	private void onUnitButtonClick(View button) {
		if (button == kgButton) {
			meter.setUnit("kgs");
			// The unit string set here decides which formula getBodyMassIndex uses on the
			// recompute below.
			weightMeter.setUseRightScale(true);
		}else{
			meter.setUnit("lbs");
			weightMeter.setUseRightScale(false);
		}
		// recompute bmi with the formula of the selected unit
		onMeterUpdate(weightMeter.getScale());

		updateUnitButton();
	}


	@Override
	protected void setMeasurementValues() {
		// set values to meter
		meter.setWeight((int) weightMeter.getScale());
		meter.setCreatedDate(new Date());
	}


	@Override
	public void onMeterUpdate(float value) {
		// update model
		meter.setWeight((int) weightMeter.getScale());
		meter.setFoot((int) footMeter.getScale());
		meter.setInch((int) inchMeter.getScale());

		// calculate bmi
		float bmi = getBodyMassIndex();
		// set bmi value
		meter.setBodyMassIndex(bmi);

		// update bmi view
		bmiText.setText(bmi + "");
		int level = threshold.getLevel(bmi);
		int labelId = labels[level];
		bmiText.setBackgroundResource(labelId);
	}


	@Override
	public void onMeterMove(float value) {

	}


	private float getBodyMassIndex() {
		// Height is first turned into total inches: 5 ft 10 in gives 60 + 10 = 70.
		int feet = meter.getFoot() * 12;
		float inches = feet + meter.getInch();
		float bmi = 0;
		// Any unit other than exactly "kgs" uses the pound formula. For example, 154 lb at 70 in
		// gives 154 / 4900 * 703, about 22.09, which is returned as 22.0.
		if ("kgs".equals(meter.getUnit())) {
			// BMI (kg) = W(kg) / H(m)2
			float height = inches * 0.0254f;
			// At 70 in and 70 kg, height is 1.778 m, so the index is 70 / 3.161, about 22.14. The
			// final cast cuts this to one decimal and returns 22.1, truncating rather than
			// rounding.
			bmi = meter.getWeight() / (height * height);
		}
		else {
			// BMI (lb) = W(lb) / (H(in)2) x 703
			bmi = meter.getWeight() / (inches * inches) * 703;
		}
		// round value to 1 decimal place
		return (int) (bmi * 10) / 10f;
	}


	private void updateUnitButton() {
		// Any unit other than exactly "kgs", including null, selects the pound button.
		boolean isKg = "kgs".equals(meter.getUnit());
		kgButton.setSelected(isKg);
		lbButton.setSelected(!isKg);
	}

}
