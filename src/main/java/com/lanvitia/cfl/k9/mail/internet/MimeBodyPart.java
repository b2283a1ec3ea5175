/*
 * Turns a TextBody into a jakarta.mail body part. MimeMultipart adds the package-private part
 * field to its list.
 */
package com.lanvitia.cfl.k9.mail.internet;

import com.lanvitia.cfl.k9.mail.MessagingException;

/**
 * One UTF-8 text part of a multipart message, e.g. "text/plain" or "text/html".
 */
public class MimeBodyPart {
    final jakarta.mail.internet.MimeBodyPart part = new jakarta.mail.internet.MimeBodyPart();

    public MimeBodyPart(TextBody body, String mimeType) throws MessagingException {
        try {
            // Only the subtype after the slash is passed: "text/html" gives "html". With no slash,
            // indexOf returns -1 and the whole string is used.
            part.setText(body.getText(), "UTF-8", mimeType.substring(mimeType.indexOf('/') + 1));
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot build the " + mimeType + " part", e);
        }
    }
}
