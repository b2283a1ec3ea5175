/*
 * Turns a query cursor into one result object of type T.
 */
package com.lanvitia.cfl.data.handler;

import android.database.Cursor;

public interface CursorHandler<T> {

	public T handle(Cursor c);

}
