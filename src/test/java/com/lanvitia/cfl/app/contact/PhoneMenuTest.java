/*
 * Runs the same helpers on a narrow phone layout instead of the base class's tablet one, logged in
 * as the other user, whose home screen is a MenuActivity. Side-menu entries are tapped by their
 * text, and the screen they show is read back from the menu's current tab through
 * getCurrentActivity() rather than from a newly started activity. The second test follows the
 * welcome dialogs into an invite and checks the stored invitation.
 */
package com.lanvitia.cfl.app.contact;

import android.app.Activity;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.main.InfoContentActivity;
import com.lanvitia.cfl.app.main.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.lanvitia.cfl.AppTestSupport.tap;
import static com.lanvitia.cfl.AppTestSupport.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bob on a phone: the side menu's circle and account entries show these screens in its tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PhoneMenuTest extends ContactTestBase {

    @Override
    protected String user() {
        // With this login, main is a MenuActivity, which menu() casts to.
        return "bob";
    }

    private Activity menu(String entry) {
        tap(main.findViewById(R.id.list_menu), entry);
        // Entries show in the menu's tab, so the current tab activity is returned rather than a
        // started one.
        return ((MenuActivity) main).getCurrentActivity();
    }

    @Test
    public void theMenuShowsCircleScreensAndContactsInItsTabs() {
        // This entry groups the circle entries; it is tapped so that "Manage" can be reached, and
        // its own result is ignored.
        menu("Care Circle Management");
        CareCircleActivity circle = (CareCircleActivity) menu("Manage");
        assertTrue(shown(circle).contains("Bob's care circle"));
        // The same circle activity is checked again, so this entry changes what that tab shows
        // rather than opening another screen.
        menu("My Care Circle");
        assertTrue(shown(circle).contains("Alice Adams"));
        assertTrue(menu("Help") instanceof InfoContentActivity);
        menu("My Account");
        Activity contacts = menu("My Contacts");
        assertTrue(shown(contacts).contains("Frank Foster"));
    }

    @Test
    public void theWelcomesInviteOpensInTheCareCircleTab() {
        // The two OKs lead from the welcome dialogs to the invite form, which shows in the circle
        // tab.
        tapDialog("OK");
        tapDialog("OK");
        CareCircleActivity circle = (CareCircleActivity) ((MenuActivity) main).getCurrentActivity();
        assertTrue(shown(circle).contains("Invite to Bob's care circle"));
        type(circle, R.id.edit_firstname, "Ivy");
        type(circle, R.id.edit_lastname, "Irons");
        type(circle, R.id.edit_email, "ivy@example.com");
        action1(circle);
        answer("The invitation was sent.", "OK");
        // The first stored invitation holds the typed email.
        assertEquals("ivy@example.com", stored("invitation").get(0).get("email").asText());
    }
}
