/*
 * Same yes/no tracker as TrackerCheckboxView, differing only in the layout resource returned by
 * getViewId.
 */
package com.lanvitia.cfl.view.tracker;

import android.content.Context;

import com.lanvitia.cfl.R;

public class TrackerCheckbox2View extends TrackerCheckboxView {

	public TrackerCheckbox2View(Context context) {
		super(context);
		initSlider();
	}
	
	@Override
	protected int getViewId() {
		return R.layout.view_tracker_checkbox2;
	}

}
