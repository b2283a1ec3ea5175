/*
 * Maps each row to the string in column 0, yielding a list of first-column values.
 */
package com.lanvitia.cfl.data.handler;

import android.database.Cursor;

public class FirstColumnHandler extends ListHandler<String> {

	@Override
	public String handleRow(Cursor c) {
		return c.getString(0);
	}

}
