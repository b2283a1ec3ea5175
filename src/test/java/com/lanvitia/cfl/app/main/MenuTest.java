/*
 * Robolectric tests of the phone MenuActivity, each starting logged in as the default user from
 * MainTestBase and driving the UI through clicks, list taps and dialog buttons. Outcomes are
 * checked in three ways: the activity shown, values read back through the API with
 * ApiTestSupport.call, and records the test backend stored. BuildTarget.CAREGIVER is a static flag
 * that some tests set, so the @After clears it again.
 */
package com.lanvitia.cfl.app.main;

import android.app.Activity;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.UserStatusResponse;
import com.lanvitia.cfl.app.calendar.CalendarActivity;
import com.lanvitia.cfl.app.caree.CareeActivity;
import com.lanvitia.cfl.app.contact.CareCircleActivity;
import com.lanvitia.cfl.app.contact.MyContactActivity;
import com.lanvitia.cfl.app.exercise.ExerciseActivity;
import com.lanvitia.cfl.app.health.AccountGuideActivity;
import com.lanvitia.cfl.app.vital.MobileMyVitalActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.manager.TokenManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.UserStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.lanvitia.cfl.AppTestSupport.login;
import static com.lanvitia.cfl.AppTestSupport.tapDialog;
import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The phone shell: welcome, side menu and tabs, check in and out, quick actions, log out. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends MainTestBase {

    @After
    public void defaultBuild() {
        // The flag is static and lives on in the test JVM. Without this reset, a caregiver test
        // would change the menu built for every later test.
        BuildTarget.CAREGIVER = false;
    }

    private static UserStatus lastStatus() {
        // Reads the latest status back through the API instead of the UI, so the assertions prove
        // the status was stored on the server.
        return ApiTestSupport.call(UserStatusResponse.class, h -> API.getLastUserStatus(h)).response.getUserStatus();
    }

    @Test
    public void theFirstLoginWelcomesAndStartsACircleForAnother() {
        // A first login opens the welcome dialog. Answering that the app is used for another
        // person then leads to the care circle tab with its proxy view.
        assertTrue(dialog(), dialog().contains(menu.getString(R.string.welcome_to_connected_for_life_cfl)));
        tapDialog("OK");
        tapDialog("Are you using CFL for another?");
        tapDialog("OK");
        Activity tab = menu.getCurrentActivity();
        assertTrue(tab instanceof CareCircleActivity);
        assertNotNull(tab.findViewById(R.id.view_proxy));
    }

    @Test
    public void theFirstLoginWelcomesAndInvitesIntoACircleOfHerOwn() {
        // Without the question about another person, the two OKs lead to the form for a circle of
        // the user's own.
        tapDialog("OK");
        tapDialog("OK");
        Activity tab = menu.getCurrentActivity();
        type(tab, R.id.edit_name, "Alice's circle");
        type(tab, R.id.edit_description, "Family");
        click(tab, R.id.dropdown_role);
        tapDialog("My Care Circle");
        tapDialog("OK");
        click(tab, R.id.button_action1);
        tapDialog("OK");
        // Saving the circle keeps the tab open. Going back then shows the invite step for the
        // circle just named.
        assertFalse(tab.isFinishing());
        tab.onBackPressed();
        settle();
        assertTrue(shown(tab), shown(tab).contains("Invite to Alice's circle"));
        type(tab, R.id.edit_firstname, "Bob");
        type(tab, R.id.edit_lastname, "Brown");
        type(tab, R.id.edit_email, "bob@example.com");
        click(tab, R.id.button_action1);
        assertTrue(dialog(), dialog().contains(tab.getString(R.string.invite_success)));
        // The second stored circle record is read. An owner of 1 with a first member of user 2
        // shows that the invite went into this circle.
        String circle = backend.stored("circle").get(1);
        assertTrue(circle, circle.contains("\"owner\":1") && circle.contains("\"members\":[{\"user_id\":2"));
    }

    @Test
    public void theSideMenuSwitchesTabs() {
        // openMenu returns the tab current after the taps. "My Account" is a group row, so its
        // child "My Contacts" is tapped after it.
        assertTrue(openMenu("My Calendar") instanceof CalendarActivity);
        assertTrue(openMenu("My Account", "My Contacts") instanceof MyContactActivity);
        Activity home = openMenu("Home");
        assertTrue(home instanceof HomeActivity);
        // On the home tab, the back button opens the side menu instead of finishing the activity.
        click(home, R.id.title_button_back);
        assertTrue(menu.isMenuOpened() && !home.isFinishing());
    }

    @Test
    public void aCaregiverBuildListsTheCareesUnderMyCareCircles() {
        // The flag must be set before login builds the menu. The @Before login ran on the default
        // build, so the test logs in again.
        BuildTarget.CAREGIVER = true;
        menu = login("alice");
        Activity tab = openMenu("My Care Circles", "Bob Brown");
        assertTrue(tab instanceof CareeActivity);
        assertEquals("Bob Brown", UserManager.getCurrentCaree().getFullName());
    }

    @Test
    public void myAccountScreensAreTheUsersAfterACareeWasPicked() {
        // A caree is picked first, so the following assertion shows that opening a My Account
        // child resets the current caree to the user.
        AppTestSupport.tap(openMenu("My Care Circles"), "Bob Brown");
        openMenu("My Account", "My Vitals");
        assertEquals(UserManager.getUser(), UserManager.getCurrentCaree());
    }

    @Test
    public void aCheckInWithAReasonIsStoredAndSentToTheCaregivers() {
        // The second seeded user has caregivers, so check in and out go through instead of asking
        // for invites as they do for the default user.
        menu = login("bob");
        click(menu, R.id.button_checkin);
        click(menu, R.id.button_action_checkin);
        assertTrue(shown(menu).contains("Are you OK?"));
        click(menu, R.id.button_checkin_no);
        tapIn(menu.findViewById(R.id.grid_check_list), "I'm not feeling well", R.id.button_check);
        type(menu, R.id.edit_check_message, "dizzy");
        click(menu, R.id.button_check_list_submit);

        assertEquals("I'm not feeling well,dizzy", lastStatus().getMessage());
        assertTrue(menu.findViewById(R.id.button_checkin).isSelected());
        assertEquals(menu.getString(R.string.sending_message), ShadowToast.getTextOfLatestToast());
        // The first record in the outbox is the caregiver message built from this check in.
        String mail = backend.stored("outbox").get(0);
        assertTrue(mail, mail.contains("5550101@") && mail.contains("Bob Brown Check In on "));
    }

    @Test
    public void aCheckOutSendsTheChosenOption() {
        menu = login("bob");
        click(menu, R.id.button_checkout);
        tapIn(menu.findViewById(R.id.grid_check_list), "Shopping", R.id.button_check);
        click(menu, R.id.button_check_list_submit);

        UserStatus status = lastStatus();
        // With nothing typed, the stored message is the picked option alone, and isIn is false for
        // a check out.
        assertFalse(status.isIn());
        assertEquals("Shopping", status.getMessage());
        assertTrue(menu.findViewById(R.id.button_checkout).isSelected());
    }

    @Test
    public void withoutCaregiversCheckOutAsksToInviteThem() {
        // The default user has no caregivers, so check out stops at the prompt to invite
        // participants.
        click(menu, R.id.button_checkout);
        assertTrue(dialog(), dialog().contains(menu.getString(
                R.string.to_start_using_checkincheckout__you_should_invite_participants_to_join_your_care_circle)));
        tapDialog("Invite");
        assertTrue(menu.getCurrentActivity() instanceof CareCircleActivity);
    }

    @Test
    public void quickActionsOpenTheUsersOwnScreens() {
        // The check-in button opens the quick-action panel, and each action closes it, so the
        // panel is reopened before every action.
        click(menu, R.id.button_checkin);
        click(menu, R.id.button_action_medication);
        assertTrue(menu.getCurrentActivity() instanceof AccountGuideActivity);
        assertEquals(UserManager.getUser(), UserManager.getCurrentCaree());

        click(menu, R.id.button_checkin);
        click(menu, R.id.button_action_exercise);
        assertTrue(menu.getCurrentActivity() instanceof ExerciseActivity);

        click(menu, R.id.button_checkin);
        click(menu, R.id.button_action_vital);
        // The vital action leaves an activity current that in turn starts MobileMyVitalActivity,
        // so next() is applied to the current tab.
        assertTrue(next(menu.getCurrentActivity()) instanceof MobileMyVitalActivity);

        click(menu, R.id.button_checkin);
        click(menu, R.id.button_action_other);
        assertTrue(menu.getCurrentActivity() instanceof CareCircleActivity);
    }

    @Test
    public void loggingOutForgetsTheLoginAndShowsTheLoginScreen() {
        // The welcome dialog and its follow-up are dismissed first, so the logout confirmation is
        // the latest dialog when "Yes" is tapped.
        tapDialog("OK");
        tapDialog(menu.getString(R.string.skip));
        click(menu, R.id.button_logout);
        tapDialog("Yes");
        assertTrue(next(menu) instanceof LoginActivity);
        assertTrue(menu.isFinishing());
        // The saved token is expired by the logout, so a later start cannot reuse the login.
        assertTrue(TokenManager.getToken().isExpired());
    }
}
