/*
 * Robolectric tests of the tablet MainActivity, run with the sw600dp qualifier so the tablet
 * layouts load. user() returns null because each test logs in itself, as either seeded user, and
 * sometimes changes the caregiver flag or the server's permissions first. Results are checked
 * through started activities, the fragment in layout_content, statuses read back through the API,
 * and records the backend stored.
 */
package com.lanvitia.cfl.app.main;

import android.app.Activity;
import android.webkit.WebView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.PermListResponse;
import com.lanvitia.cfl.api.response.UserStatusResponse;
import com.lanvitia.cfl.app.calendar.CalendarActivity;
import com.lanvitia.cfl.app.caree.CareeListActivity;
import com.lanvitia.cfl.app.caree.CareeSettingsActivity;
import com.lanvitia.cfl.app.contact.MyContactActivity;
import com.lanvitia.cfl.app.health.MyHealthFragment;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.model.UserPerm;
import com.lanvitia.cfl.model.UserStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.lanvitia.cfl.AppTestSupport.login;
import static com.lanvitia.cfl.AppTestSupport.tap;
import static com.lanvitia.cfl.AppTestSupport.tapDialog;
import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tablet shell: home grid, menu column with check in and out, information grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TabletTest extends MainTestBase {

    @Override
    protected String user() {
        return null;
    }

    @After
    public void defaultBuild() {
        // BuildTarget.CAREGIVER is static, so it is cleared after each test to keep later tests on
        // the default build.
        BuildTarget.CAREGIVER = false;
    }

    @Test
    public void theHomeGridAndMenuOpenTheirScreens() {
        MainActivity main = login("alice");
        tap(main, "My Calendar");
        assertTrue(next(main) instanceof CalendarActivity);
        tap(main, "My Care Circles");
        assertTrue(next(main) instanceof CareeListActivity);

        click(main, R.id.button_contact);
        assertTrue(next(main) instanceof MyContactActivity);
        click(main, R.id.button_settings);
        assertTrue(next(main) instanceof CareeSettingsActivity);
        click(main, R.id.button_health);
        // The health button puts a fragment into layout_content instead of starting an activity.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.layout_content) instanceof MyHealthFragment);
    }

    @Test
    public void checkingInAndOutFromTheMenuColumnIsStored() {
        MainActivity main = login("bob");
        click(main, R.id.button_checkin);
        // On a tablet, "No" shows the reasons in list_content, and the check in is submitted from
        // the menu column.
        click(main, R.id.button_checkin_no);
        tapIn(main.findViewById(R.id.list_content), "I need someone to call", R.id.button_check);
        click(main, R.id.button_checkin_submit);
        UserStatus status = ApiTestSupport.call(UserStatusResponse.class, h -> API.getLastUserStatus(h)).response.getUserStatus();
        // isIn and the message are joined so one assertion covers both. With nothing typed, the
        // message is the picked option alone.
        assertEquals("true I need someone to call", status.isIn() + " " + status.getMessage());
        assertTrue(main.findViewById(R.id.button_checkin).isSelected());

        click(main, R.id.button_checkout);
        tapIn(main.findViewById(R.id.list_checkout), "Sleeping", R.id.button_check);
        type(main, R.id.edit_checkout_message, "until 9");
        click(main, R.id.button_checkout_submit);
        status = ApiTestSupport.call(UserStatusResponse.class, h -> API.getLastUserStatus(h)).response.getUserStatus();
        // The typed text follows the picked option after a comma, e.g. "Sleeping" and "until 9"
        // give "Sleeping,until 9".
        assertEquals("false Sleeping,until 9", status.isIn() + " " + status.getMessage());
        assertTrue(main.findViewById(R.id.button_checkout).isSelected());
    }

    @Test
    public void theInformationGridOpensTheTerms() {
        MainActivity main = login("alice");
        click(main, R.id.button_search);
        InformationActivity information = next(main);
        tap(information, "Terms");
        InfoContentActivity terms = next(information);
        assertTrue(shown(terms).contains("Terms and Conditions"));
        // The terms are loaded with loadDataWithBaseURL, so the HTML is read from the WebView
        // shadow instead of fetched.
        String html = shadowOf((WebView) terms.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("keep track of health information"));
    }

    @Test
    public void aCaregiverAsksForAPermissionTheCareeHasNotGiven() {
        // Bob no longer lets Alice see his medications
        ApiTestSupport.login("bob", "Bob#2024");
        // The permission list is copied into an ArrayList so removeIf can change it before it is
        // sent back without the medication code.
        List<UserPerm> perms = new ArrayList<>(ApiTestSupport.call(PermListResponse.class, h -> API.getPerms(121, h)).response.getPermissions());
        perms.removeIf(p -> "medication".equals(p.getCode()));
        ApiTestSupport.call(PermListResponse.class, h -> API.updatePerms(121, perms, h));

        // Set before login so the caregiver build's home and caree list are used.
        BuildTarget.CAREGIVER = true;
        MainActivity main = login("alice");
        click(main, R.id.button_caree);
        CareeListActivity carees = next(main);
        tap(carees, "Bob Brown");
        Activity caree = next(carees);
        tap(caree, "Exercise");
        Activity exercise = next(caree);
        // Reaching home through the caree's screens keeps that caree current, so tapping
        // Medications checks the caree's permissions.
        click(exercise, R.id.title_button_home);
        MainActivity home = next(exercise);
        tap(home, "Medications");
        assertTrue(dialog(), dialog().contains(home.getString(R.string.dont_have_permission1)));
        tapDialog(home.getString(R.string.yes));
        assertTrue(dialog(), dialog().contains(home.getString(R.string.permission_request_sent)));
        // The first stored request names owner 2, requester 1 and only the medication code.
        String request = backend.stored("permission_request").get(0);
        assertTrue(request, request.contains("\"owner\":2") && request.contains("\"from_user_id\":1")
                && request.contains("[\"medication\"]"));
    }
}
