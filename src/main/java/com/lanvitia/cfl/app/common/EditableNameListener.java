/*
 * A click listener whose handler takes no action.
 */
package com.lanvitia.cfl.app.common;

import android.view.View;

public class EditableNameListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}

}
