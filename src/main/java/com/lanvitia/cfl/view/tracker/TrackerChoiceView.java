/*
 * Dropdown tracker whose button opens a choice dialog built from the option's newline-separated
 * choices. A single-choice option stores one choice as the button text. A multiple-choice option
 * stores the checked choices joined with commas. Each dialog preselects from the current text and
 * writes back only on OK, and its state is local, so Cancel discards changes.
 */
package com.lanvitia.cfl.view.tracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrackerChoiceView extends TrackerDropdownView {

	public TrackerChoiceView(Context context) {
		super(context);
	}

	protected void onDropdownClick() {
		if (trackerOption.isMultipleChoice()) {
			onMultipleDropdown();
		} else {
			onSingleDropdown();
		}
	}

	private void onSingleDropdown() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		String[] choices = new String[] {};
		// Without choices, the array stays empty and the dialog lists nothing.
		if (trackerOption.getChoices() != null) {
			choices = trackerOption.getChoices().split("\n");
		}
		// A one-element array lets the anonymous listeners update the index; if the index is
		// negative, OK leaves the text unchanged.
		final int[] selectedIndex = new int[] { ArrayUtils.indexOf(choices, dropdown.getText().toString()) };
		final String[] finalChoices = choices;
		builder.setTitle(CFLApp.getStr(R.string.select)).setSingleChoiceItems(choices, selectedIndex[0], new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedIndex[0] = which;
			}
		}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (selectedIndex[0] >= 0) {
					dropdown.setText(finalChoices[selectedIndex[0]]);
				}
			}
		}).setNegativeButton(R.string.cancel, null);

		builder.create().show();
	}

	private void onMultipleDropdown() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		String[] choices = new String[] {};
		if (trackerOption.getChoices() != null) {
			choices = trackerOption.getChoices().split("\n");
		}
		// The current text is split on commas to preselect items; e.g. text "Tea,Milk" with
		// choices Milk, Tea, Wine gives checks true, true, false.
		final List<String> selectedChoices = Arrays.asList(dropdown.getText().toString().split(","));
		final boolean[] selected = new boolean[choices.length];
		for (int i = 0; i < choices.length; ++i) {
			selected[i] = selectedChoices.contains(choices[i]);
		}
		final String[] finalChoices = choices;
		builder.setTitle(CFLApp.getStr(R.string.select)).setMultiChoiceItems(choices, selected, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which, boolean checked) {
				selected[which] = checked;
			}
		}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Rebuilds the text in choice-list order, so the example above is saved as
				// "Milk,Tea".
				List<String> selectedChoices = new ArrayList<String>();
				for (int i=0; i<selected.length; ++i) {
					if (selected[i]) {
						selectedChoices.add(finalChoices[i]);
					}
				}
				dropdown.setText(ListUtils.join(selectedChoices, ","));
			}
		}).setNegativeButton(R.string.cancel, null);

		builder.create().show();
	}

}
