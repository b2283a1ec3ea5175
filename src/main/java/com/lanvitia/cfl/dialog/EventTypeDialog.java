/*
 * Collects a name and a description for a new event type. The action bar's first action builds an
 * EventType from the two fields and hands it to the listener; the second action dismisses.
 * onCreate must have run so the fields exist, and setListener must be called before the first
 * action fires, since it is called unchecked. Saving does not close the dialog; the listener
 * receives the dialog and decides what to do with it.
 */
package com.lanvitia.cfl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.model.EventType;
import com.lanvitia.cfl.view.ActionBar;

public class EventTypeDialog extends Dialog implements ActionBar.ActionBarListener {

	private EditText nameEdit;
	private EditText descriptionEdit;
	private OnSaveEventTypeListener listener;
	
	public EventTypeDialog(Context context) {
		super(context);
	}

	public EventTypeDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_event_type);
		
		initializeView();
	}
	
	protected void initializeView() {
		nameEdit = (EditText) findViewById(R.id.edit_name);
		descriptionEdit = (EditText) findViewById(R.id.edit_description);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setActionBarListener(this);
	}

	public void setListener(OnSaveEventTypeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAction1() {
		EventType eventType = new EventType();
		eventType.setName(nameEdit.getText().toString());
		eventType.setDescription(descriptionEdit.getText().toString());
		listener.onSave(this, eventType);
	}

	@Override
	public void onAction2() {
		dismiss();
	}

}
