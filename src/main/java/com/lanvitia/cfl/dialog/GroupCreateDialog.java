/*
 * Asks for a group name. The first action-bar action passes the entered text to the OnSaveListener
 * without closing the dialog, and the second action dismisses. A listener must be set before the
 * first action, because onAction1 calls it unconditionally.
 */
package com.lanvitia.cfl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.view.ActionBar;

public class GroupCreateDialog extends Dialog implements ActionBar.ActionBarListener {

	private EditText nameEdit;
	private OnSaveListener listener;
	
	public GroupCreateDialog(Context context) {
		super(context);
	}

	public GroupCreateDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_group_create);
		
		initializeView();
	}
	
	protected void initializeView() {
		nameEdit = (EditText) findViewById(R.id.edit_name);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setActionBarListener(this);
	}

	public void setListener(OnSaveListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAction1() {
		// The text is passed exactly as typed, with no trimming and no check for empty input.
		String name = nameEdit.getText().toString();
		listener.onSave(this, name);
	}

	@Override
	public void onAction2() {
		dismiss();
	}

}
