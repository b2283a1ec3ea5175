/*
 * Tracker row that combines a non-negative counter with a four-level scale and is exchanged as
 * "count-label", where label comes from getScales. The increment and decrement buttons change the
 * counter. The scale buttons select one level and show its label after the option title. setValue
 * parses the string back into both parts, and subclasses can swap the labels by overriding
 * getScales.
 */
package com.lanvitia.cfl.view.tracker;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackerCombineView extends TrackerOptionView {

	private TextView counterText;
	private int counter = 0;
	/**
	 * Order matches the label array: the button at index i stands for getScales()[i].
	 */
	protected List<Button> scales = new ArrayList<Button>();

	public TrackerCombineView(Context context) {
		super(context);
		initSlider();
	}
	
	protected String[] getScales() {
		return TrackerScale4View.SCALES4_HEALTH;
	}

	protected int getViewId() {
		return R.layout.view_tracker_combine;
	}

	protected void initSlider() {
		this.counterText = (TextView) findViewById(R.id.text_count);
		textView = (TextView) findViewById(R.id.text_tracker_option);

		Button scale0 = (Button) findViewById(R.id.button_scale_0);
		Button scale1 = (Button) findViewById(R.id.button_scale_1);
		Button scale2 = (Button) findViewById(R.id.button_scale_2);
		Button scale3 = (Button) findViewById(R.id.button_scale_3);

		scales.add(scale0);
		scales.add(scale1);
		scales.add(scale2);
		scales.add(scale3);

		scale0.setOnClickListener(this);
		scale1.setOnClickListener(this);
		scale2.setOnClickListener(this);
		scale3.setOnClickListener(this);

		Button decButton = (Button) findViewById(R.id.button_dec);
		Button incButton = (Button) findViewById(R.id.button_inc);

		decButton.setOnClickListener(this);
		incButton.setOnClickListener(this);

		this.helpButton = (Button) findViewById(R.id.button_help);
		helpButton.setOnClickListener(this);
	}

	public void onClick(View view) {
		int vid = view.getId();

		// Scale buttons are matched by identity before the id checks.
		if (scales.contains(view)) {
			int index = scales.indexOf(view);
			selectAtIndex(index);
		} else if (vid == R.id.button_dec) {
			--counter;
			onCounterChanged();
		} else if (vid == R.id.button_inc) {
			++counter;
			onCounterChanged();
		} else {
			super.onClick(view);
		}
	}

	private void onCounterChanged() {
		// Keeps the counter at zero or above, so decrementing at 0 leaves it at 0.
		if (counter < 0) {
			counter = 0;
		}
		counterText.setText(counter + "");
	}

	public void selectAtIndex(int index) {
		// Clamps into the button range, so a negative lookup result selects the first level; the
		// title is read here, so setTrackerOption must come first.
		if (index < 0) {
			index = 0;
		}
		if (index > scales.size() - 1) {
			index = scales.size() - 1;
		}
		for (int i = 0; i < scales.size(); i++) {
			Button scale = scales.get(i);
			scale.setSelected(i == index);
		}

		textView.setText(trackerOption.getTitle() + " - " + getScales()[index]);
	}

	public void setValue(String value) {
		String[] p = value.split("-");
		int index;
		// Needs exactly two parts. For example, "3-<label>" sets the counter to 3. A label
		// containing a hyphen, or a value with no hyphen, resets to 0 and the first level. A
		// non-numeric count becomes 0.
		if (p.length == 2) {
			try {
				counter = Integer.parseInt(p[0]);
			} catch (Exception e) {
				counter = 0;
			}
			index = ArrayUtils.indexOf(getScales(), p[1]);
		} else {
			counter = 0;
			index = 0;
		}
		onCounterChanged();
		selectAtIndex(index);
	}

	public String getValue() {
		int index = 0;
		// Finds the index of the first selected scale button.
		for (Button scale : scales) {
			if (scale.isSelected()) {
				break;
			}
			++index;
		}
		return String.format("%d-%s", counter, getScales()[index]);
	}
}
