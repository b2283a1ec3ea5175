package com.lanvitia.cfl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.view.ActionBar;

/**
 * Asks for a care team name. Action 1 hands the name to the listener and action 2 dismisses.
 */
public class CareTeamCreateDialog extends Dialog implements ActionBar.ActionBarListener {

	private EditText nameEdit;
	private OnSaveListener listener;

	public CareTeamCreateDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_careteam_create);

		nameEdit = (EditText) findViewById(R.id.edit_name);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setActionBarListener(this);
	}

	public void setListener(OnSaveListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener decides whether to dismiss, so the dialog stays open when saving fails.
	 */
	@Override
	public void onAction1() {
		listener.onSave(this, nameEdit.getText().toString());
	}

	@Override
	public void onAction2() {
		dismiss();
	}

}
