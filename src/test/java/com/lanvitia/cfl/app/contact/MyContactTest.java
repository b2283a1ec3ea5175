/*
 * Drives the contact screen opened from the tablet menu. It covers the list with its search and
 * letter index; the detail with edit, picture, favorite, delete, group, medical, helper-role and
 * permission actions; the favorite and group tabs with their bulk add and remove; and mail, SMS
 * and call buttons on a row. Detail and edit forms appear inside the same activity, so most steps
 * look views up in screen(). Most tests end by reading the changed record back by id: the tests
 * treat contacts 111 and 112 and group 141 as the records behind the rows they touch.
 */
package com.lanvitia.cfl.app.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.main.HelperRoleActivity;
import com.lanvitia.cfl.app.main.MedicalConditionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;

import static com.lanvitia.cfl.AppTestSupport.row;
import static com.lanvitia.cfl.AppTestSupport.tap;
import static com.lanvitia.cfl.AppTestSupport.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alice's contacts (Bob, a favorite in her group Family, and Evan) from the tablet's contact button. */
@RunWith(RobolectricTestRunner.class)
public class MyContactTest extends ContactTestBase {
    /**
     * Set before each test by openContacts(); every helper here reads it.
     */
    private MyContactActivity contacts;

    @Before
    public void openContacts() {
        contacts = open(R.id.button_contact);
    }

    private View screen() {
        // Read again on each call, so views added by the previous step are found.
        return contacts.getWindow().getDecorView();
    }

    private void detail(String name) {
        // Tapping a row's avatar opens that contact's detail in the same activity, which is why
        // later clicks find the detail's buttons on contacts.
        tapIn(row(screen(), name), R.id.image_avatar);
    }

    @Test
    public void contactsAreListedSearchedAndIndexed() {
        // Blank Home and Work numbers still show their labels, with nothing after them.
        assertTrue(shown(contacts).contains("Bob Brown\nHome: \nWork: \nCell: 555-0102"));
        tap(byId(screen(), R.id.list_index), "E");
        // Tapping "E" in the index selects position 1, the first entry starting with E; position 0
        // holds the other contact.
        assertEquals(1, ((ListView) byId(screen(), R.id.list_content)).getSelectedItemPosition());
        // The query is upper case yet matches, so the search ignores case.
        type(contacts, R.id.edit_search, "EVA");
        assertFalse(shown(contacts).contains("Bob Brown"));
        assertTrue(shown(contacts).contains("Evan Evans"));
    }

    @Test
    public void anAddedContactIsStoredAndListed() {
        click(contacts, R.id.button_invite);
        type(contacts, R.id.edit_firstname, "Ida");
        // The first save, with only a first name, stops at the last-name check.
        action1(contacts);
        answer("Please enter last name", "OK");
        type(contacts, R.id.edit_lastname, "Irwin");
        type(contacts, R.id.edit_email, "ida@example.com");
        action1(contacts);
        // A confirmation comes before the save; answering Yes lets it go on.
        answer("Are you sure you don't want it?", "Yes");
        answer("Saved successfully", "OK");
        assertTrue(shown(contacts).contains("Ida Irwin"));
        // The new contact is the last stored record, and owner 1 ties it to the logged-in user.
        ObjectNode ida = stored("contact").get(stored("contact").size() - 1);
        assertEquals("ida@example.com", ida.get("email").asText());
        assertEquals(1, ida.get("owner").asInt());
    }

    @Test
    public void anEditedContactShowsInTheDetailAndTheList() {
        detail("Evan Evans");
        assertTrue(shown(contacts).contains("evan@example.com"));
        click(contacts, R.id.button_edit);
        type(contacts, R.id.edit_lastname, "Evers");
        action1(contacts);
        answer("Are you sure", "Yes");
        answer("Saved successfully", "OK");
        assertTrue(shown(contacts).contains("Evers"));
        assertEquals("Evers", stored("contact", 112).get("last_name").asText());
        // Back from the detail returns to the list, which must show the new last name too.
        click(contacts, R.id.title_button_back);
        assertTrue(shown(contacts).contains("Evan Evers"));
    }

    @Test
    public void aPictureTakenForAContactIsUploaded() {
        detail("Evan Evans");
        click(contacts, R.id.button_image);
        ContactImageActivity image = next(contacts);
        // Saving before a picture is chosen is refused.
        action1(image);
        answer("Please choose a picture", "OK");
        click(image, R.id.button_select);
        tapDialog("Take a photo");
        ShadowActivity.IntentForResult camera = shadowOf(image).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The camera is never run: its result is handed straight back, with a 4×4 bitmap under
        // "data".
        shadowOf(image).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        action1(image);
        answer("Upload succeeded.", "OK");
        // After the upload, the contact's picture field holds a name that starts with "user_".
        assertTrue(stored("contact", 112).get("picture").asText().startsWith("user_"));
        assertTrue(image.isFinishing());
    }

    @Test
    public void aContactBecomesAFavoriteFromItsDetailAndBackLeavesTheDetailFirst() {
        detail("Bob Brown");
        click(contacts, R.id.button_favorite);
        // The first contact is already a favorite, so this only shows a notice.
        answer("already in the favorite list", "OK");
        contacts.onBackPressed();
        settle();
        detail("Evan Evans");
        click(contacts, R.id.button_favorite);
        answer("The contact was added to favorites.", "OK");
        assertTrue(stored("contact", 112).get("favorite").asBoolean());
        // The first back closes the detail and keeps the activity; only the second one finishes
        // it.
        contacts.onBackPressed();
        settle();
        assertFalse(contacts.isFinishing());
        contacts.onBackPressed();
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void favoritesAreListedAddedAndRemovedInBulk() {
        click(contacts, R.id.tab_favorite);
        assertTrue(shown(contacts).contains("Bob Brown"));
        assertFalse(shown(contacts).contains("Evan Evans"));
        // On the favorite tab this button opens a checklist of contacts, and the rows checked
        // there become favorites when saved.
        click(contacts, R.id.button_invite);
        tapIn(row(screen(), "Evan Evans"), R.id.button_check);
        action1(contacts);
        answer("Success", "OK");
        assertTrue(stored("contact", 112).get("favorite").asBoolean());
        click(contacts, R.id.title_button_back);
        assertTrue(shown(contacts).contains("Evan Evans"));
        // Remove mode turns the favorites list into a checklist; saving clears the favorite flag
        // of checked rows.
        click(contacts, R.id.button_remove);
        tapIn(row(screen(), "Bob Brown"), R.id.button_check);
        action1(contacts);
        answer("Success", "OK");
        assertFalse(stored("contact", 111).get("favorite").asBoolean());
        click(contacts, R.id.title_button_back);
        assertFalse(shown(contacts).contains("Bob Brown"));
    }

    @Test
    public void severalContactsAreRemovedAtOnce() {
        click(contacts, R.id.button_remove);
        // Saving with nothing checked is refused before any request is made.
        action1(contacts);
        answer("No one is selected.", "OK");
        tapIn(row(screen(), "Evan Evans"), R.id.button_check);
        action1(contacts);
        answer("Deleted successfully", "OK");
        assertNull(stored("contact", 112));
        click(contacts, R.id.title_button_back);
        assertFalse(shown(contacts).contains("Evan Evans"));
    }

    @Test
    public void aContactDeletedFromItsDetailLeavesBothLists() {
        // Visiting the favorite tab first loads that list, so the later check shows the deletion
        // reached it too.
        click(contacts, R.id.tab_favorite);
        click(contacts, R.id.tab_contact);
        detail("Bob Brown");
        click(contacts, R.id.button_delete);
        answer("Deleted successfully", "OK");
        assertNull(stored("contact", 111));
        assertFalse(shown(contacts).contains("Bob Brown"));
        click(contacts, R.id.tab_favorite);
        assertFalse(shown(contacts).contains("Bob Brown"));
    }

    @Test
    public void aContactIsPutIntoAGroupAndKeepsTheOnesItIsIn() {
        detail("Bob Brown");
        click(contacts, R.id.button_group);
        // The group picker pre-checks the groups the contact is already in; saving unchanged keeps
        // the count at 1.
        assertTrue(row(screen(), "Family").findViewById(R.id.button_check).isSelected());
        action1(contacts);
        answer("Success", "OK");
        // The screen text is the failure message, shown if the count is wrong.
        assertTrue(shown(contacts), shown(contacts).contains("Family (1)"));
        click(contacts, R.id.title_button_back);
        // The first back leaves the group picker, the second leaves the detail.
        click(contacts, R.id.title_button_back);
        detail("Evan Evans");
        click(contacts, R.id.button_group);
        tapIn(row(screen(), "Family"), R.id.button_check);
        action1(contacts);
        answer("Success", "OK");
        // Checking the group for the second contact adds 112 to member_ids of group 141.
        assertTrue(stored("group", 141).get("member_ids").toString().contains("112"));
    }

    @Test
    public void groupsAreCreatedRenamedAndRemoved() {
        click(contacts, R.id.tab_group);
        assertTrue(shown(contacts).contains("Family (1)"));
        click(contacts, R.id.button_create);
        // The new group is named in a dialog, and tapping Add closes it.
        type(dialog().getWindow().getDecorView(), R.id.edit_name, "Neighbors");
        tap(dialog().getWindow().getDecorView(), "Add");
        assertFalse(dialog().isShowing());
        // A new group has no members, so mailing it is refused.
        tapIn(row(screen(), "Neighbors (0)"), R.id.button_sms);
        answer("There are no contacts in this group.", "OK");
        click(contacts, R.id.button_remove);
        tap(screen(), "Family");
        // In remove mode, tapping a group's row makes its name editable; the editor's Done action
        // saves the rename without the action button.
        EditText name = (EditText) row(screen(), "Family").findViewById(R.id.edit_name);
        name.setText("Relatives");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("Relatives", stored("group", 141).get("name").asText());
        tapIn(row(screen(), "Neighbors"), R.id.button_check);
        action1(contacts);
        answer("Deleted successfully", "OK");
        // Only the renamed group is left once the new one is deleted.
        assertEquals(1, stored("group").size());
        click(contacts, R.id.title_button_back);
        assertTrue(shown(contacts).contains("Relatives (1)"));
        assertFalse(shown(contacts).contains("Neighbors"));
    }

    @Test
    public void aGroupsMembersAreShownAndChosen() {
        click(contacts, R.id.tab_group);
        tap(screen(), "Family (1)");
        assertTrue(shown(contacts).contains("Bob Brown"));
        click(contacts, R.id.button_edit);
        tapIn(row(screen(), "Evan Evans"), R.id.button_check);
        action1(contacts);
        answer("Success", "OK");
        assertEquals("[111,112]", stored("group", 141).get("member_ids").toString());
        click(contacts, R.id.title_button_back);
        assertTrue(shown(contacts).contains("Evan Evans"));
    }

    @Test
    public void aMessageIsMailedToAContactAndAGroup() {
        tapIn(row(screen(), "Evan Evans"), R.id.button_sms);
        // SMS needs a cell number and a carrier, and this contact has neither.
        answer("no cell number or mobile carrier", "OK");
        tapIn(row(screen(), "Evan Evans"), R.id.button_email);
        // The list button offers stock messages; choosing one and pressing OK fills the message.
        click(contacts, R.id.button_list);
        tapDialog("I love you.");
        tapDialog("OK");
        action1(contacts);
        ObjectNode mail = stored("outbox").get(0);
        assertEquals("[\"Evan Evans<evan@example.com>\"]", mail.get("recipients").toString());
        assertEquals("Message from Alice Adams", mail.get("subject").asText());
        assertEquals("I love you.", mail.get("content").asText());
        click(contacts, R.id.tab_group);
        tapIn(row(screen(), "Family (1)"), R.id.button_email);
        click(contacts, R.id.button_list);
        tapDialog("I need a ride to the doctor");
        tapDialog("OK");
        // Mailing a group needs one more OK than mailing a single contact before the form is ready
        // to send.
        tapDialog("OK");
        action1(contacts);
        assertEquals("[\"Bob Brown<bob@example.com>\"]", stored("outbox").get(1).get("recipients").toString());
        // The group mail appends " on " and more text to the chosen message, so only the start is
        // compared.
        assertTrue(stored("outbox").get(1).get("content").asText().startsWith("I need a ride to the doctor  on "));
    }

    @Test
    public void aCallGoesToTheContactsSkype() {
        tapIn(row(screen(), "Bob Brown"), R.id.button_skype);
        answer("no Skype ID", "OK");
        tapIn(row(screen(), "Evan Evans"), R.id.button_skype);
        // No call is placed; the intent that would have started the call is inspected instead.
        Intent call = shadowOf(contacts).getNextStartedActivity();
        assertEquals("skype:evan.evans?call", call.getDataString());
        assertEquals("com.skype.raider", call.getComponent().getPackageName());
    }

    @Test
    public void aContactsMedicalConditionAndHelperRolesOpen() throws Exception {
        detail("Evan Evans");
        click(contacts, R.id.button_medical_condition);
        MedicalConditionActivity condition = next(contacts);
        assertTrue(shown(condition).contains("Medical Condition - Evan Evans"));
        // Robolectric records the WebView's URL without loading it, so the test opens that URL
        // itself and reads the page text.
        try (InputStream in = new URL(shadowOf((WebView) condition.findViewById(R.id.web_content)).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Medical conditions of Evan Evans"));
        }
        click(contacts, R.id.button_helper_role);
        HelperRoleActivity roles = next(contacts);
        click(roles, R.id.button_select);
        // The roles are offered in a selection dialog.
        assertTrue(AppTestSupport.dialogText().contains("Driver"));
    }

    @Test
    public void aContactsPermissionsAreSaved() {
        detail("Evan Evans");
        click(contacts, R.id.button_perm);
        PermEditActivity perms = next(contacts);
        assertTrue(shown(perms).contains("Send weekly summary"));
        // No "Read" text appears, so this screen shows only write choices.
        assertFalse(shown(perms).contains("Read"));
        tapIn(row(perms.getWindow().getDecorView(), "Invite to care circle"), R.id.button_check_yes_write);
        action1(perms);
        answer("The permissions were saved.", "OK");
        // Only the changed permission is saved, as its code with a write flag.
        assertEquals("[{\"code\":\"invite_to_circle\",\"write\":true}]", stored("contact", 112).get("permissions").toString());
        assertTrue(perms.isFinishing());
    }
}
