/*
 * Callback pair that reports whether an EmailSender send succeeded or failed.
 */
package com.lanvitia.cfl.k9.extra;

public interface EmailSenderListener {
    public void onSendEmailSuccess();

    public void onSendEmailFail();
}
