/*
 * Holds a body's text, fixed at construction, with two ints that mark the user's own part. Both
 * ints start at 0 and are set separately from the text. MimeBodyPart reads the text through
 * getText.
 */
package com.lanvitia.cfl.k9.mail.internet;

/**
 * The text of a body part. The composed length and offset mark the part the user wrote.
 */
public class TextBody {
    private final String text;
    private int composedMessageLength;
    private int composedMessageOffset;

    public TextBody(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setComposedMessageLength(int composedMessageLength) {
        this.composedMessageLength = composedMessageLength;
    }

    public void setComposedMessageOffset(int composedMessageOffset) {
        this.composedMessageOffset = composedMessageOffset;
    }
}
