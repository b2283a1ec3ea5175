/*
 * Drink tracker: a counter plus a drink type picked from a fixed list in a single-choice dialog,
 * exchanged as "count-drink", e.g. "2-Coffee". The constructor binds the views directly and routes
 * decrement, increment, dropdown and help clicks through onClick.
 */
package com.lanvitia.cfl.view.tracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.util.ArrayUtils;

public class TrackerDrinkView extends TrackerOptionView {

	/**
	 * Shared list shown in the picker; setValue can still put text that is not in it on the
	 * button.
	 */
	private static String[] choices = new String[] { "Water", "Soft Drink", "Milk", "Coffee", "Tea", "Beer", "Cocktail", "Wine", "Smoothie" };

	private int counter = 0;
	private TextView counterText;
	protected Button dropdown;

	public TrackerDrinkView(Context context) {
		super(context);
		textView = (TextView) findViewById(R.id.text_tracker_option);

		counterText = (TextView) findViewById(R.id.text_count);
		dropdown = (Button) findViewById(R.id.button_dropdown);
		helpButton = (Button) findViewById(R.id.button_help);

		Button decButton = (Button) findViewById(R.id.button_dec);
		Button incButton = (Button) findViewById(R.id.button_inc);

		decButton.setOnClickListener(this);
		incButton.setOnClickListener(this);

		helpButton.setOnClickListener(this);
		dropdown.setOnClickListener(this);
	}

	protected int getViewId() {
		return R.layout.view_tracker_drink;
	}

	protected void onDropdownClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// A one-element array lets the dialog listeners update the choice; if the index is
		// negative, OK leaves the text unchanged.
		final int[] selectedIndex = new int[] { ArrayUtils.indexOf(choices, dropdown.getText().toString()) };
		builder.setTitle(CFLApp.getStr(R.string.interval)).setSingleChoiceItems(choices, selectedIndex[0], new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedIndex[0] = which;
			}
		}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (selectedIndex[0] >= 0) {
					dropdown.setText(choices[selectedIndex[0]]);
				}
			}
		}).setNegativeButton(R.string.cancel, null);

		builder.create().show();
	}

	public void setValue(String value) {
		String[] p = value.split("-");
		// Only a value with exactly one hyphen, e.g. "2-Coffee", is parsed. Any other shape resets
		// to 0 and "Water", and a non-numeric count becomes 0.
		if (p.length == 2) {
			try {
				counter = Integer.parseInt(p[0]);
			} catch (Exception e) {
				counter = 0;
			}
			dropdown.setText(p[1]);
		} else {
			counter = 0;
			dropdown.setText("Water");
		}
		onCounterChanged();
	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();

		if (vid == R.id.button_dec) {
			--counter;
			onCounterChanged();
		} else if (vid == R.id.button_inc) {
			++counter;
			onCounterChanged();
		} else if (vid == R.id.button_dropdown) {
			onDropdownClick();
		} else {
			super.onClick(view);
		}
	}

	private void onCounterChanged() {
		// Clamps so that decrementing never takes the counter below zero.
		if (counter < 0) {
			counter = 0;
		}
		counterText.setText(counter + "");
	}

	public String getValue() {
		// Reads the drink from the button text, so whatever setValue or the dialog wrote there is
		// saved.
		return String.format("%d-%s", counter, dropdown.getText().toString());
	}

}
