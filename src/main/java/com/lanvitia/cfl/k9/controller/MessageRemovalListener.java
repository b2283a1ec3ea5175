package com.lanvitia.cfl.k9.controller;

import com.lanvitia.cfl.k9.mail.Message;

/**
 * Listen for notification that a message has been deleted, and should
 * no longer be displayed.
 */
public interface MessageRemovalListener {
    /**
     * Called once per deleted message so the UI can drop it from view.
     */
    public void messageRemoved(Message message);
}
