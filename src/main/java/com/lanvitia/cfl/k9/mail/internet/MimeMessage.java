/*
 * Wraps a jakarta.mail MimeMessage built without a Session and fills it through setters for the
 * date, sender, recipients, subject, headers and body. Each setter turns jakarta.mail failures
 * into the app's MessagingException and keeps the cause. Recipients are also stored as the
 * original Address objects, so getRecipients can return them without reading the headers back.
 * getMimeMessage hands out the wrapped message itself, not a copy.
 */
package com.lanvitia.cfl.k9.mail.internet;

import com.lanvitia.cfl.k9.mail.Address;
import com.lanvitia.cfl.k9.mail.Message;
import com.lanvitia.cfl.k9.mail.MessagingException;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;

/**
 * A MIME message, built on the jakarta.mail one that MessagingController sends.
 */
public class MimeMessage extends Message {
    private final jakarta.mail.internet.MimeMessage mimeMessage = new jakarta.mail.internet.MimeMessage((Session) null);
    /**
     * EnumMap keyed by recipient type; it holds the last array set for each type.
     */
    private final Map<RecipientType, Address[]> recipients = new EnumMap<RecipientType, Address[]>(RecipientType.class);

    public jakarta.mail.internet.MimeMessage getMimeMessage() {
        return mimeMessage;
    }

    public void addSentDate(Date sentDate) throws MessagingException {
        try {
            mimeMessage.setSentDate(sentDate);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot set the date", e);
        }
    }

    public void setFrom(Address from) throws MessagingException {
        try {
            mimeMessage.setFrom(from.toInternetAddress());
        } catch (Exception e) {
            throw new MessagingException("Cannot set the sender " + from, e);
        }
    }

    public void setRecipients(RecipientType type, Address[] addresses) throws MessagingException {
        try {
            // Every address is converted before anything is stored, so one failure leaves both the
            // header and the map unchanged.
            InternetAddress[] internetAddresses = new InternetAddress[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                internetAddresses[i] = addresses[i].toInternetAddress();
            }
            // TO is the only RecipientType, so every call writes the To header and replaces any
            // earlier one.
            mimeMessage.setRecipients(jakarta.mail.Message.RecipientType.TO, internetAddresses);
            recipients.put(type, addresses);
        } catch (Exception e) {
            throw new MessagingException("Cannot set the recipients", e);
        }
    }

    @Override
    public Address[] getRecipients(RecipientType type) {
        Address[] addresses = recipients.get(type);
        // An unset type gives an empty array, never null; a set type gives the same array that was
        // passed in.
        return addresses == null ? new Address[0] : addresses;
    }

    public void setSubject(String subject) throws MessagingException {
        try {
            // UTF-8 is used to encode a subject that has non-ASCII characters.
            mimeMessage.setSubject(subject, "UTF-8");
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot set the subject", e);
        }
    }

    public void setHeader(String name, String value) throws MessagingException {
        try {
            // Replaces any existing header with that name rather than adding a second one.
            mimeMessage.setHeader(name, value);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot set header " + name, e);
        }
    }

    public void setBody(MimeMultipart body) throws MessagingException {
        try {
            // Reads the package-private multipart field of MimeMultipart.
            mimeMessage.setContent(body.multipart);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot set the body", e);
        }
    }
}
