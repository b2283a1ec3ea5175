package com.lanvitia.cfl.core;

/**
 * Thrown when a view that a screen needs is missing from its layout.
 */
public class ViewException extends Exception {

    public ViewException(String message) {
        super(message);
    }
}
