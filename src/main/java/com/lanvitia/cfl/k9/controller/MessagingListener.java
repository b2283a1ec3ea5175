/*
 * Empty callbacks for the end of sending an account's pending messages: one for success, one for
 * failure.
 */
package com.lanvitia.cfl.k9.controller;

import com.lanvitia.cfl.k9.Account;

/**
 * Told by MessagingController how a send ended. Subclasses override what they need.
 */
public class MessagingListener {

    public void sendPendingMessagesCompleted(Account account) {
    }

    public void sendPendingMessagesFailed(Account account) {
    }
}
