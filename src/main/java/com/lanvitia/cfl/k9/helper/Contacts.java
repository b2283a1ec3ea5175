/*
 * Looks up each mail address in the device's contacts provider and raises the contacted count of
 * every contact that owns it. getInstance builds a new wrapper around the context's
 * ContentResolver on each call.
 */
package com.lanvitia.cfl.k9.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lanvitia.cfl.k9.mail.Address;

/**
 * The device's contacts, as far as mail needs them.
 */
public class Contacts {
    private final ContentResolver contentResolver;

    private Contacts(Context context) {
        contentResolver = context.getContentResolver();
    }

    public static Contacts getInstance(Context context) {
        return new Contacts(context);
    }

    /**
     * Counts a contact for each address that belongs to one in the device's contacts.
     */
    public void markAsContacted(Address[] addresses) {
        for (Address address : addresses) {
            // The address is URI-encoded before it becomes a path segment, so characters such as
            // "+" or "/" don't change the lookup URI.
            Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI,
                    Uri.encode(address.getAddress()));
            Cursor cursor = contentResolver.query(uri,
                    new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID}, null, null, null);
            // A null cursor means the query gave nothing back; that address is skipped and the
            // remaining ones are still processed.
            if (cursor == null) {
                continue;
            }
            try {
                // One address can belong to several contacts, and each matching row is marked.
                while (cursor.moveToNext()) {
                    ContactsContract.Contacts.markAsContacted(contentResolver, cursor.getLong(0));
                }
            } finally {
                // Closed in finally, so the cursor is released even if marking throws.
                cursor.close();
            }
        }
    }
}
