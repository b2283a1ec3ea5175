/*
 * Abstract base that gives access to a message's recipients by type; TO is the only type.
 */
package com.lanvitia.cfl.k9.mail;

/**
 * A mail message.
 */
public abstract class Message {

    public enum RecipientType {
        TO
    }

    public abstract Address[] getRecipients(RecipientType type);
}
