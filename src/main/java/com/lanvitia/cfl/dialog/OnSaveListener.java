/*
 * Callback for dialogs that save one string, receiving the dialog and the entered text.
 */
package com.lanvitia.cfl.dialog;

import android.app.Dialog;

public interface OnSaveListener {
	
	void onSave(Dialog dialog, String value);

}
