/*
 * Edits a single note and hands the text to an OnSaveListener on the first action; the second
 * action dismisses. setNote works before or after onCreate: it stores the text and, once the edit
 * field exists, writes it there too. initializeView then copies any stored note into the new
 * field. The tag carries caller-chosen context that a listener can read back by casting the dialog
 * it receives.
 */
package com.lanvitia.cfl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.view.ActionBar;

public class MedicationNoteDialog extends Dialog implements ActionBar.ActionBarListener {

	private EditText noteEdit;
	private OnSaveListener listener;
	private Object tag;
	private String note;
	
	public MedicationNoteDialog(Context context) {
		super(context);
	}

	public MedicationNoteDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_medication_note);
		
		initializeView();
	}
	
	public void setNote(String note){
		this.note = note;
		// noteEdit is null until onCreate, so an early note is only stored here.
		if(this.noteEdit != null) {
			this.noteEdit.setText(note);
		}
	}
	
	protected void initializeView() {
		noteEdit = (EditText) findViewById(R.id.edit_note);
		if(note != null){
			noteEdit.setText(note);
		}
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setActionBarListener(this);
	}

	public void setListener(OnSaveListener listener) {
		this.listener = listener;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public void onAction1() {
		String name = noteEdit.getText().toString();
		listener.onSave(this, name);
	}

	@Override
	public void onAction2() {
		dismiss();
	}

}
