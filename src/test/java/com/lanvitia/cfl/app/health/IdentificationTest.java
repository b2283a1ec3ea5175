/*
 * Checks the identification screen for user 2: it shows the stored profile, its edit screen
 * refuses an empty first name, and a saved change appears both on the resumed screen and in the
 * profile read back from the backend.
 */
package com.lanvitia.cfl.app.health;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.UserResponse;

import org.junit.Test;

import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IdentificationTest extends HealthTestBase {

    @Test
    public void bobSeesHisProfileAndSavesAChangeToIt() {
        IdentificationActivity screen = tile(phi(), "Identification");
        String shown = AppTestSupport.texts(screen);
        assertTrue(shown, shown.contains("First name\nBob\nLast name\nBrown"));
        assertTrue(shown, shown.contains("A+"));
        IdentificationEditActivity edit = tap(screen, R.id.button_edit);
        assertEquals("Bob", text(edit, R.id.edit_firstname));
        // Clearing the first name makes the next save fail the required-field check, and the form
        // stays open for further typing.
        type(edit, R.id.edit_firstname, "");
        action1(edit);
        confirm("Please enter first name");
        type(edit, R.id.edit_firstname, "Robert");
        type(edit, R.id.edit_street, "1 Elm Street");
        action1(edit);
        confirm("Updated");
        // The profile screen reloads when it comes back to the front after the edit screen.
        resume(screen);
        assertTrue(AppTestSupport.texts(screen).contains("First name\nRobert"));
        assertTrue(AppTestSupport.texts(screen).contains("1 Elm Street"));
        // Reads the profile of user 2 directly to show that the change was stored.
        assertEquals("Robert", ApiTestSupport.call(UserResponse.class, h -> API.getUserProfile(2, h)).response.getUser().getFirstName());
    }
}
