/*
 * Checked exception carrying only a message about a password's format.
 */
package com.lanvitia.cfl.util;

public class InvalidPasswordFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidPasswordFormatException(String message) {
		super(message);
	}

}
