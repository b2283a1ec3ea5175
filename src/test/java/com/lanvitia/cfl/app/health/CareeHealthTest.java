/*
 * Runs as a caregiver who opens her caree's Health Info grid from the care circles list and works
 * on his records there. Records are checked on screen and through direct API calls, which also
 * save data before a screen opens. The profile checks show that id 1 is the caregiver's account
 * and id 2 the caree's.
 */
package com.lanvitia.cfl.app.health;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.LifestyleResponse;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.app.caree.CareePhiActivity;
import com.lanvitia.cfl.model.Lifestyle;
import com.lanvitia.cfl.model.User;

import org.junit.Test;

import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Alice, Bob's caregiver, works on Bob's health records through his Health Info grid. */
public class CareeHealthTest extends HealthTestBase {

    @Override
    protected String user() {
        return "alice";
    }

    /**
     * Fetches a profile by user id through the API helper and unwraps it, so checks read what the
     * server kept rather than screen text.
     */
    private User profile(int userId) {
        return ApiTestSupport.call(UserResponse.class, h -> API.getUserProfile(userId, h)).response.getUser();
    }

    /**
     * Goes home first, so the path through My Care Circles works from any screen; the second test
     * calls it twice.
     */
    private CareePhiActivity bobsHealthInfo() {
        AppTestSupport.click(main, R.id.button_menu_home);
        return tile(row(tile(main, "My Care Circles"), "Bob Brown"), "Health Info");
    }

    @Test
    public void theCaregiverEditsHerCareesIdentificationNotHerOwn() {
        IdentificationActivity screen = tile(bobsHealthInfo(), "Identification");
        assertTrue(AppTestSupport.texts(screen).contains("First name\nBob"));
        IdentificationEditActivity edit = tap(screen, R.id.button_edit);
        assertEquals("Bob", text(edit, R.id.edit_firstname));
        type(edit, R.id.edit_middlename, "J.");
        action1(edit);
        confirm("Updated");
        // The edit lands on the caree's profile, while the caregiver's own profile and the name on
        // her main screen stay unchanged.
        assertEquals("J.", profile(2).getMiddleName());
        assertEquals("Alice", profile(1).getFirstName());
        assertTrue(AppTestSupport.texts(main).contains("Alice Adams"));
    }

    @Test
    public void theCaregiverSeesHerCareesRecordsAfterHerOwn() {
        // Her own lifestyle has no smoking answer and shows N/A, so a Yes on the caree's screen
        // cannot come from her record.
        LifestyleActivity own = tile(phi(), "Current Lifestyle");
        assertTrue(AppTestSupport.texts(own).contains("Smokes\nN/A"));
        Lifestyle bobs = new Lifestyle();
        bobs.setSmoking(true);
        // Saved straight through the API for user 2 before the caree's screen opens, so that
        // screen must load it from the server.
        ApiTestSupport.call(LifestyleResponse.class, h -> API.saveLifestyle(2, bobs, h));
        LifestyleActivity caree = tile(bobsHealthInfo(), "Current Lifestyle");
        assertTrue(AppTestSupport.texts(caree).contains("Smokes\nYes"));
        PhysicianActivity physicians = tile(bobsHealthInfo(), "Pharmacy/Physicians");
        assertTrue(rows(physicians).contains("Helen Hart"));
    }
}
