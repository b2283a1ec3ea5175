/*
 * Callback receiving the dialog and the EventType built from its fields.
 */
package com.lanvitia.cfl.dialog;

import android.app.Dialog;

import com.lanvitia.cfl.model.EventType;

public interface OnSaveEventTypeListener {
	
	void onSave(Dialog dialog, EventType eventType);

}
