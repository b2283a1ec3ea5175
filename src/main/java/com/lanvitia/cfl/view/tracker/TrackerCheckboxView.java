/*
 * Yes/no tracker row whose answer lives only in the selected state of two buttons. Clicking yes or
 * no updates both buttons so that exactly one is selected. The answer is exchanged as one of two
 * localized string resources.
 */
package com.lanvitia.cfl.view.tracker;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;

public class TrackerCheckboxView extends TrackerOptionView {

	protected Button yesButton;
	protected Button noButton;

	public TrackerCheckboxView(Context context) {
		super(context);
		initSlider();
	}

	protected int getViewId() {
		return R.layout.view_tracker_checkbox;
	}

	protected void initSlider() {
		textView = (TextView) findViewById(R.id.text_tracker_option);
		yesButton = (Button) findViewById(R.id.button_checkbox_yes);
		noButton = (Button) findViewById(R.id.button_checkbox_no);
		helpButton = (Button) findViewById(R.id.button_help);

		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
	}

	/**
	 * Clicks other than yes or no, such as help, go to TrackerOptionView.onClick, which does
	 * nothing.
	 */
	public void onClick(View view) {
		int vid = view.getId();
		
		if (vid == R.id.button_checkbox_yes) {
			setChecked(true);
		} else if (vid == R.id.button_checkbox_no) {
			setChecked(false);
		} else {
			super.onClick(view);
		}
	}

	private void setChecked(boolean checked) {
		yesButton.setSelected(checked);
		noButton.setSelected(!checked);
	}

	public void setValue(String value) {
		// Any value other than the confirm string, null included, selects no.
		setChecked(CFLApp.getStr(R.string.dialog_confirm_spam_confirm_button).equals(value));
	}

	public String getValue() {
		// Returns the cancel string whenever yes is not selected, including before any value has
		// been set.
		return yesButton.isSelected() ? CFLApp.getStr(R.string.dialog_confirm_spam_confirm_button) : CFLApp.getStr(R.string.dialog_confirm_spam_cancel_button);
	}

}
