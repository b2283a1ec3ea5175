/*
 * Two int mode constants: create is 0, open is 1.
 */
package com.lanvitia.cfl.dialog;

public class SelectionMode {

	public static final int MODE_CREATE = 0;
	public static final int MODE_OPEN = 1;

}
