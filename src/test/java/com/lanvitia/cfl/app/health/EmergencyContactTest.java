/*
 * Checks emergency contact handling for user 2, where a contact's priority is 1 for the primary, 2
 * for a secondary and 0 for a stored contact not on the emergency list. Tests add, remove, create
 * and edit contacts through the select and edit screens the list starts, then read the contacts
 * back from the backend to check their priorities. The list screen stays underneath those screens,
 * so several tests call resume(list) to replay its return to the front before reading rows. Some
 * tests also reopen the screen from the menu to show that the change survives a fresh load.
 */
package com.lanvitia.cfl.app.health;

import android.app.Activity;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.model.User;

import org.junit.Test;

import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EmergencyContactTest extends HealthTestBase {

    /**
     * Scans every contact of user 2 for the first whose first name equals the argument, and
     * returns null when none matches. A missing contact therefore fails the caller with a
     * NullPointerException at getPriority.
     */
    private User stored(String firstName) {
        for (User user : ApiTestSupport.call(UserListResponse.class, h -> API.getContacts(2, h)).response.getUsers()) {
            if (firstName.equals(user.getFirstName())) {
                return user;
            }
        }
        return null;
    }

    private EmergencyContactActivity emergency() {
        return tile(phi(), "Emergency Contact Info");
    }

    @Test
    public void aContactChosenFromTheListBecomesTheSecondaryEmergencyContact() {
        EmergencyContactActivity list = emergency();
        // The seed primary is listed, while the contact about to be added is stored but not yet on
        // the emergency list.
        assertTrue(rows(list), rows(list).contains("Primary\nAlice Adams"));
        assertFalse(rows(list).contains("Frank"));
        EmergencyContactSelectActivity select = tap(list, R.id.button_add);
        inRow(select, "Frank Foster", R.id.button_check);
        action1(select);
        confirm("Added");
        // Replays the return from the select screen so the list reloads before its rows are read.
        resume(list);
        assertTrue(rows(list), rows(list).contains("Secondary\nFrank Foster\nPhone: 555-0122"));
        // The primary slot is already taken, so the added contact becomes secondary with priority
        // 2.
        assertEquals(2, stored("Frank").getPriority());
    }

    @Test
    public void aRemovedEmergencyContactLeavesTheList() {
        EmergencyContactActivity list = emergency();
        EmergencyContactSelectActivity select = tap(list, R.id.button_delete);
        inRow(select, "Alice Adams", R.id.button_check);
        action1(select);
        confirm("Removed");
        resume(list);
        assertFalse(rows(list).contains("Alice"));
        // Removal only clears the priority to 0; the contact itself stays stored, so stored()
        // still finds it.
        assertEquals(0, stored("Alice").getPriority());
    }

    @Test
    public void moreThanThreeEmergencyContactsAreRefused() {
        // Two extra contacts are stored so that three non-emergency contacts can be checked at
        // once; with the existing primary that would make 1 + 3 = 4.
        for (String name : new String[] {"Gina", "Hugo"}) {
            User contact = new User();
            contact.setFirstName(name);
            contact.setLastName("Hill");
            // A new User is made on each pass, so each lambda captures its own contact.
            ApiTestSupport.call(UserResponse.class, h -> API.saveContact(2, contact, h));
        }
        EmergencyContactSelectActivity select = tap(emergency(), R.id.button_add);
        for (String name : new String[] {"Frank", "Gina", "Hugo"}) {
            inRow(select, name, R.id.button_check);
        }
        action1(select);
        confirm("at most three");
        // The refused selection saved nothing, so the first checked contact keeps priority 0.
        assertEquals(0, stored("Frank").getPriority());
    }

    @Test
    public void aNewContactIsCreatedAsEmergencyContactAndMadePrimary() {
        EmergencyContactActivity list = emergency();
        EmergencyContactEditActivity edit = tap(list, R.id.button_create);
        // The first save is attempted on an empty form, so the first-name check fires before
        // anything is stored.
        action1(edit);
        confirm("first name");
        type(edit, R.id.edit_firstname, "Ida");
        type(edit, R.id.edit_lastname, "Irwin");
        action1(edit);
        confirm("Saved");
        // A contact created from this screen joins the emergency list as secondary, and it shows
        // without a resume.
        assertTrue(rows(list), rows(list).contains("Secondary\nIda Irwin"));
        assertTrue(stored("Ida").getPriority() > 0);
        inRow(list, "Ida Irwin", R.id.button_edit);
        // The edit button inside the row starts the edit screen, which next() returns.
        edit = AppTestSupport.next(list);
        AppTestSupport.click(edit, R.id.button_primary);
        action1(edit);
        confirm("Saved");
        resume(list);
        assertTrue(rows(list), rows(list).startsWith("Primary\nIda Irwin"));
        // Opening the screen again from the menu shows that the new primary was stored, not only
        // displayed.
        list = emergency();
        assertTrue(rows(list), rows(list).startsWith("Primary\nIda Irwin"));
    }

    @Test
    public void aNewContactCreatedAsPrimaryReplacesThePrimary() {
        EmergencyContactActivity list = emergency();
        EmergencyContactEditActivity edit = tap(list, R.id.button_create);
        type(edit, R.id.edit_firstname, "Pia");
        type(edit, R.id.edit_lastname, "Park");
        // Marking the contact primary while creating it should displace the existing primary.
        AppTestSupport.click(edit, R.id.button_primary);
        action1(edit);
        confirm("Saved");
        assertTrue(rows(list), rows(list).startsWith("Primary\nPia Park"));
        resume(list);
        assertTrue(rows(list), rows(list).startsWith("Primary\nPia Park"));
        assertFalse(rows(list), rows(list).contains("Alice"));
        // The replaced primary falls to priority 0, not to secondary, which is why it leaves the
        // list.
        assertEquals(0, stored("Alice").getPriority());
        list = emergency();
        assertTrue(rows(list), rows(list).startsWith("Primary\nPia Park"));
        assertFalse(rows(list), rows(list).contains("Alice"));
    }

    @Test
    public void theRelationshipOfAnEmergencyContactIsEdited() {
        EmergencyContactActivity list = emergency();
        inRow(list, "Alice Adams", R.id.button_edit);
        Activity edit = AppTestSupport.next(list);
        // The relationship field holds the stored value before the dropdown changes it.
        assertEquals("Daughter", text(edit, R.id.edit_relationship));
        pick(edit, R.id.dropdown_relationship, "Niece");
        action1(edit);
        confirm("Saved");
        assertEquals("Niece", stored("Alice").getRelationship());
        // Changing the relationship leaves priority 1, so the contact stays primary.
        assertEquals(1, stored("Alice").getPriority());
        assertTrue(rows(list).contains("Primary\nAlice Adams"));
    }
}
