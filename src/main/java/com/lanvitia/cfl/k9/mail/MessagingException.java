/*
 * Checked error that keeps its cause; the internet wrappers use it to rethrow jakarta.mail
 * failures.
 */
package com.lanvitia.cfl.k9.mail;

/**
 * A message could not be built or sent.
 */
public class MessagingException extends Exception {

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
