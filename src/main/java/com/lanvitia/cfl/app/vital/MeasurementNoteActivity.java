package com.lanvitia.cfl.app.vital;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;

public class MeasurementNoteActivity extends CoreActivity {

	private EditText noteEdit;

	/**
	 * Preset notes for the list dialog, read when the activity instance is created.
	 */
	private final String[] notes = {
			CFLApp.getStr(R.string.note_1),
			CFLApp.getStr(R.string.note_2)
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set view and init view
		setContentView(R.layout.activity_vital_meter_note);

		Button listButton = (Button) findViewById(R.id.button_list);
		noteEdit = (EditText) findViewById(R.id.edit_note);

		// pop data; the note is only read, so that the edit screen gets it back after Back too
		String title = (String) ShareDataManager.popData("com.lanvitia.cfl.METER_TITLE");
		String note = (String) ShareDataManager.peekData("com.lanvitia.cfl.METER_NOTE");
		// The icon must have been pushed as an Integer. A null value throws when unboxed to int.
		int iconId = (Integer) ShareDataManager.popData("com.lanvitia.cfl.METER_ICON");

		setTitleText(title);
		noteEdit.setText(note);
		setIconResId(iconId);

		// set click listener for list button
		listButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// build dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(MeasurementNoteActivity.this);
				// A one-element array lets the anonymous listeners change the choice. It starts at
				// 0 to match the preselected item, so OK without a tap inserts the first preset.
				final int[] selectedIndex = {0};
				builder.setTitle(getString(R.string.message_list))
						.setSingleChoiceItems(notes, selectedIndex[0], new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// listen for radio button click
								selectedIndex[0] = which;
							}
						})
						// set button label
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							// Replaces the whole note text instead of appending to it.
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// on ok button click => set selected text
								noteEdit.setText(notes[selectedIndex[0]]);
							}
						})
						.setNegativeButton(R.string.cancel, null);
				// show dialog
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}


	/**
	 * Hands the edited note back under METER_NOTE, where the edit screen reads it on resume.
	 */
	@Override
	public void onAction1() {
		// pass note back through share data manager
		ShareDataManager.pushData("com.lanvitia.cfl.METER_NOTE", noteEdit.getText().toString());
		finish();
	}

}
