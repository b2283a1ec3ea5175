/*
 * Wraps a jakarta.mail multipart so it is built from this package's parts and fails with the app's
 * MessagingException. MimeMessage.setBody reads the package-private multipart field directly.
 */
package com.lanvitia.cfl.k9.mail.internet;

import com.lanvitia.cfl.k9.mail.MessagingException;

/**
 * A multipart body, "mixed" unless another subtype is set.
 */
public class MimeMultipart {
    final jakarta.mail.internet.MimeMultipart multipart = new jakarta.mail.internet.MimeMultipart();

    public void setSubType(String subType) throws MessagingException {
        try {
            // For example, "alternative" when a plain and an HTML version of the same text are
            // added.
            multipart.setSubType(subType);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot set subtype " + subType, e);
        }
    }

    public void addBodyPart(MimeBodyPart bodyPart) throws MessagingException {
        try {
            // Parts keep the order in which they are added.
            multipart.addBodyPart(bodyPart.part);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot add a body part", e);
        }
    }
}
