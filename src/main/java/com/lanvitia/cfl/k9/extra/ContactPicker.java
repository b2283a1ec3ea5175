/*
 * Activity that lets the user pick one email contact and hands it back to the caller as an
 * activity result. It fills contactItems from two sources: device contacts, read synchronously
 * from the contacts provider during onCreate, and FHN contacts, fetched through API.getContacts
 * and appended when the response arrives. Each batch and each keystroke in the search field calls
 * refreshList, which filters contactItems by display name into filteredContactItems and installs a
 * new adapter over that list. Clicking a row puts its display name and email into the result
 * intent under DISPLAY_NAME and EMAIL, sets RESULT_OK and closes the activity.
 */
package com.lanvitia.cfl.k9.extra;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.core.AbsTextWatcher;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactPicker extends CoreActivity implements AdapterView.OnItemClickListener {

    /**
     * Every loaded contact from both sources, in arrival order; entries are only appended, never
     * removed or deduplicated.
     */
    private List<MyContactItem> contactItems = new ArrayList<MyContactItem>();
    /**
     * The rows currently shown; the adapter and onItemClick both index into this list by position,
     * so it must be rebuilt before a new adapter is set.
     */
    private List<MyContactItem> filteredContactItems = new ArrayList<MyContactItem>();

    /**
     * Extra keys the caller reads from the result intent; EMAIL holds the chosen address.
     */
    public static final String DISPLAY_NAME = "PICKER_DISPLAY_NAME";
    public static final String EMAIL = "PICKER_EMAIL";

    // Layout
    EditText keywordEdit;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_picker);

        // Prepare layout
        keywordEdit = (EditText) findViewById(R.id.edit_search);
        listView = (ListView) findViewById(R.id.list_content);
        listView.setDividerHeight(0);                               // Hide divider
        listView.setOnItemClickListener(this);

        // Listen to keyword
        keywordEdit.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit to the search text re-filters the full list and replaces the adapter.
                refreshList();
            }
        });

        // Prepare contact data
        getLocalContacts();                 // Local contacts
        // This fetch is asynchronous, so device contacts are listed first and the list is
        // refreshed a second time when the server contacts arrive.
        getFhnContacts();                   // FHN contacts
    }

    /**
     * Case-insensitive substring match on displayName; a null keyword becomes empty, which matches
     * every item with a non-null name. For example, "an" keeps "Anna" and "Dan". Items whose
     * displayName is null never pass, whatever the keyword.
     */
    private void filter(String keyword) {
        if (keyword == null) {
            keyword = "";
        }

        // Filter contacts
        keyword = keyword.toLowerCase();
        filteredContactItems.clear();
        for (MyContactItem contactItem : contactItems) {
            if (contactItem.displayName != null && contactItem.displayName.toLowerCase().contains(keyword)) {
                filteredContactItems.add(contactItem);
            }
        }
    }

    /**
     * Reads the current search text so that both keystrokes and data arrivals filter by the same
     * keyword.
     */
    private void refreshList() {
        String keyword = keywordEdit.getText().toString();
        filter(keyword);

        // Fill list
        listView.setAdapter(new ContactPickerListAdapter());
    }

    /**
     * Walks every device contact, querying its email rows and its photo row one contact at a time.
     * A contact with no email row keeps a null displayName and email; it is still added to
     * contactItems, but filter then always drops it, so it is never shown.
     */
    private void getLocalContacts() {
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MyContactItem contactItem = new MyContactItem();

                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                // Query email
                Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { contactId }, null);

                // Only the first email row is used, and the display name is read only when an
                // email exists.
                if (emailCursor.moveToFirst()) {
                    // Get name and email
                    contactItem.displayName = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    contactItem.email = emailCursor.getString(emailCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                }

                // Get image
                Cursor photoCursor = contentResolver.query(
                        ContactsContract.Data.CONTENT_URI,
                        null,
                        ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                        new String[] { contactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE },
                        null);
                if (photoCursor.moveToFirst()) {
                    String photoId = photoCursor.getString(photoCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_ID));
                    // The photo id is parsed as a long to build a Data content URI; a value that
                    // fails to parse is ignored and leaves photoUri null, so the row shows no
                    // picture.
                    if (photoId != null) {
                        try {
                            contactItem.photoUri = ContentUris.withAppendedId(
                                    ContactsContract.Data.CONTENT_URI, Long.parseLong(photoId));
                        } catch (Exception e) {
                        }
                    }
                }

                // Clean-up
                photoCursor.close();
                // Both per-contact cursors are closed on each pass, whether or not they held a
                // row.
                emailCursor.close();

                // Add to list
                contactItems.add(contactItem);
            }
        }

        // Clean-up
        cursor.close();

        // Refresh list
        refreshList();
    }

    /**
     * Requests the server contact list asynchronously. Users with an empty email are skipped; the
     * rest are marked isFhn so the adapter loads their pictureUrl rather than a local photo URI.
     */
    private void getFhnContacts() {
        API.getContacts(new APIResponseHandler<UserListResponse>() {
            @Override
            public void onSuccess(UserListResponse userListResponse) {
                // Add people to list
                for (User contact : userListResponse.getUsers()) {
                    if (!TextUtils.isEmpty(contact.getEmail())) {
                        MyContactItem item = new MyContactItem();
                        item.isFhn = true;
                        item.displayName = contact.getFullName();
                        item.email = contact.getEmail();
                        item.pictureUrl = contact.getPictureUrl();

                        contactItems.add(item);
                    }
                }

                // Refresh list again
                refreshList();
            }

            @Override
            protected Class<UserListResponse> getResponseClass() {
                return UserListResponse.class;
            }
        });
    }

    /**
     * position indexes filteredContactItems, which matches the rows on screen because each
     * refreshList filters before it sets the adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Filter data
        MyContactItem contactItem = filteredContactItems.get(position);

        // Prepare result
        Intent resultIntent = new Intent();
        resultIntent.putExtra(DISPLAY_NAME, contactItem.displayName);
        resultIntent.putExtra(EMAIL, contactItem.email);

        // Set result
        setResult(RESULT_OK, resultIntent);

        // Go back
        finish();
    }

    /**
     * Adapter that reads filteredContactItems directly at call time rather than keeping its own
     * copy.
     */
    private class ContactPickerListAdapter extends AbsBaseAdapter {

        protected LayoutInflater layoutInflater = LayoutInflater.from(ContactPicker.this);

        @Override
        public int getCount() {
            return filteredContactItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Filter data
            MyContactItem contactItem = filteredContactItems.get(position);

            // Prepare view
            View view = convertView;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.list_item_contact_picker, null);
            }

            // Get views
            ImageView imageAvatar = (ImageView) view.findViewById(R.id.image_avatar);
            TextView textName = (TextView) view.findViewById(R.id.text_name);

            // Fill contents
            textName.setText(StringUtils.hominize(contactItem.displayName));
            // A recycled row keeps its old picture, so it is cleared first; otherwise a contact
            // with no photo, or one whose remote image is still loading, would show the previous
            // contact's avatar.
            imageAvatar.setImageResource(0);        // Clear previous data
            if (contactItem.isFhn) {
                // from FHN
                ImageLoader.getInstance().displayImage(contactItem.pictureUrl, imageAvatar);
            } else {
                // from local
                if (contactItem.photoUri != null) {
                    imageAvatar.setImageURI(contactItem.photoUri);
                }
            }

            // Return view
            return view;
        }

    }

}
