package com.lanvitia.cfl.k9.controller;

import com.lanvitia.cfl.k9.mail.Message;

/**
 * Listener used to pass asynchronously retrieved messages to UI one at a time
 */
public interface MessageRetrievalListener {

    /**
     * number counts within ofTotal, so the UI can show progress one message at a time.
     */
    public void messageStarted(String message, int number, int ofTotal);

    public void messageFinished(Message message, int number, int ofTotal);

    public void messagesFinished(int total);
}
