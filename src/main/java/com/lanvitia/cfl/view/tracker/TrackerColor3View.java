/*
 * Three-button tracker that selects one of green, yellow or red, exchanged as the strings "Green",
 * "Yellow" or "Red". Clicking a color deselects the other two.
 */
package com.lanvitia.cfl.view.tracker;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;

public class TrackerColor3View extends TrackerOptionView {

	private Button greenButton;
	private Button yellowButton;
	private Button redButton;

	public TrackerColor3View(Context context) {
		super(context);
		initSlider();
	}

	protected int getViewId() {
		return R.layout.view_tracker_color_3;
	}

	private void initSlider() {
		textView = (TextView) findViewById(R.id.text_tracker_option);
		greenButton = (Button) findViewById(R.id.button_green);
		yellowButton = (Button) findViewById(R.id.button_yellow);
		redButton = (Button) findViewById(R.id.button_red);
		helpButton = (Button) findViewById(R.id.button_help);

		greenButton.setOnClickListener(this);
		yellowButton.setOnClickListener(this);
		redButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
	}

	public void onClick(View view) {
		int vid = view.getId();
		
		// All three are cleared first, so the clicked color ends up as the only selected one.
		if (vid == R.id.button_green || vid == R.id.button_yellow || vid == R.id.button_red) {
			greenButton.setSelected(false);
			yellowButton.setSelected(false);
			redButton.setSelected(false);
			((Button) view).setSelected(true);
		} else {
			super.onClick(view);
		}
	}

	public void setValue(String value) {
		greenButton.setSelected(false);
		yellowButton.setSelected(false);
		redButton.setSelected(false);
		if ("Green".equals(value)) {
			greenButton.setSelected(true);
		} else if ("Yellow".equals(value)) {
			yellowButton.setSelected(true);
		} else {
			redButton.setSelected(true);
		}
	}

	public String getValue() {
		// Checks green, then yellow, so with nothing selected the result is "Red", the same
		// default that setValue uses.
		return greenButton.isSelected() ? "Green" : yellowButton.isSelected() ? "Yellow" : "Red";
	}

}
