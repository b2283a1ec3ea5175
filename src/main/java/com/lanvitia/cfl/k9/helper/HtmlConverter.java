/*
 * Escapes HTML special characters first, so the inserted "<br />" tags are not escaped, then turns
 * each CRLF or LF into one break: "a<b\r\nc" becomes "a&lt;b<br />\nc".
 */
package com.lanvitia.cfl.k9.helper;

import android.text.TextUtils;

/**
 * Turns plain text into HTML.
 */
public class HtmlConverter {

    /** Escapes the text and keeps its line breaks. */
    public static String textToHtmlFragment(String text) {
        return TextUtils.htmlEncode(text).replace("\r\n", "\n").replace("\n", "<br />\n");
    }
}
