/*
 * Walks a cursor from its first row to past its last, collects handleRow for each row, then closes
 * the cursor. The handler therefore owns the cursor.
 */
package com.lanvitia.cfl.data.handler;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public abstract class ListHandler<T> implements CursorHandler<List<T>> {

	public List<T> handle(Cursor c) {
		List<T> objects = new ArrayList<>();
		// On an empty cursor isAfterLast is true at once, so an empty list is returned.
		c.moveToFirst();
		while(!c.isAfterLast()){
			objects.add(handleRow(c));
			c.moveToNext();
		}
		c.close();
		return objects;
	}

	public abstract T handleRow(Cursor c);

}
