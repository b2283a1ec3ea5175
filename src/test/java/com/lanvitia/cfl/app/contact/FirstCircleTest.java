/*
 * Covers a user who has no circle of her own. Creating one from the circle screen unlocks the
 * helper tab's add button, the invite offered by the welcome dialogs creates one as well, and
 * quitting another user's circle removes her membership and its row. Each test starts from a fresh
 * login and checks both the screen and the stored records.
 */
package com.lanvitia.cfl.app.contact;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanvitia.cfl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lanvitia.cfl.AppTestSupport.row;
import static com.lanvitia.cfl.AppTestSupport.tap;
import static com.lanvitia.cfl.AppTestSupport.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Alice has no circle of her own: she is only a member of Bob's. */
@RunWith(RobolectricTestRunner.class)
public class FirstCircleTest extends ContactTestBase {

    @Test
    public void herFirstCircleUnlocksCareTeamsAndHelpers() {
        CareCircleActivity circle = open(R.id.button_circle);
        assertTrue(shown(circle).contains("Create your own care circle"));
        click(circle, R.id.tab_helper);
        assertFalse(shown(circle).contains("Add helper"));
        createOwnCircle(circle, "Alice's circle");
        assertTrue(circle.isFinishing());
        // Index 1 is the second stored circle, the one just created, and its owner must be user 1,
        // the user who is logged in.
        assertEquals(1, stored("circle").get(1).get("owner").asInt());
        // The create screen finished, so the circle screen is opened again to see the helper tab
        // with the new circle in place.
        circle = open(R.id.button_circle);
        click(circle, R.id.tab_helper);
        assertTrue(shown(circle).contains("Add helper"));
    }

    @Test
    public void theWelcomesInviteForHerselfStartsACircleOfHerOwn() {
        // The two OKs step through the welcome dialogs shown after login; the second leads to the
        // invite screen that next(main) picks up.
        tapDialog("OK");
        tapDialog("OK");
        CircleInviteActivity invite = next(main);
        type(invite, R.id.edit_firstname, "Bob");
        type(invite, R.id.edit_lastname, "Brown");
        type(invite, R.id.edit_email, "bob@example.com");
        action1(invite);
        answer("The invitation was sent.", "OK");
        assertTrue(invite.isFinishing());
        ObjectNode circle = stored("circle").get(1);
        // Joining both values into one string checks in a single assertion that owner is 1 and the
        // first member's user_id is 2; get() prints JSON numbers without quotes.
        assertEquals("1 2", circle.get("owner") + " " + circle.at("/members/0/user_id"));
    }

    @Test
    public void sheQuitsBobsCircleFromTheGuidesManage() {
        tap(main, "Care Circle Management");
        CircleGuideActivity guide = next(main);
        tap(guide, "Manage");
        CareCircleActivity circle = next(guide);
        // Delete is tried first to show that a non-owner is refused; only then is the row quit.
        tapIn(row(circle.getWindow().getDecorView(), "Bob's care circle"), R.id.button_delete);
        answer("Only the circle's owner can delete it", "OK");
        tapIn(row(circle.getWindow().getDecorView(), "Bob's care circle"), R.id.button_quit);
        answer("Quit succeeded", "OK");
        // Quitting empties the members array of circle 201 instead of deleting the circle record.
        assertEquals("[]", stored("circle", 201).get("members").toString());
        assertFalse(shown(circle).contains("Bob's care circle"));
    }
}
