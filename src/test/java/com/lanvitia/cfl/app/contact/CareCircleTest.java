/*
 * Tests care circle management as the user bob: circle members, circles and invitations, care
 * teams, helpers, a contact's team membership and a member's permissions. These are reached from
 * the circle and contact buttons, the circle guide and the welcome dialogs. Each test drives the
 * screens with helpers from ContactTestBase and AppTestSupport and answers the dialog each step
 * raises. It then reads the backend's stored records with stored, by table and optionally by id,
 * to check what was saved. Circle 201 and care team 151 are seed records the tests expect to
 * exist.
 */
package com.lanvitia.cfl.app.contact;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.health.HealthEventEditActivity;
import com.lanvitia.cfl.app.main.InfoContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lanvitia.cfl.AppTestSupport.row;
import static com.lanvitia.cfl.AppTestSupport.tap;
import static com.lanvitia.cfl.AppTestSupport.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bob's care circle (Alice is its member), his care team "Weekday team" (his helper Grace and
 * Alice) and his contacts, from the tablet's circle button and the home grid's circle guide.
 */
@RunWith(RobolectricTestRunner.class)
public class CareCircleTest extends ContactTestBase {

    @Override
    protected String user() {
        return "bob";
    }

    private CareCircleActivity circle() {
        return open(R.id.button_circle);
    }

    private CircleGuideActivity guide() {
        tap(main, "Care Circle Management");
        return next(main);
    }

    /**
     * The decor view covers the whole window, so row can find a row anywhere on screen by its
     * text.
     */
    private static View screen(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void circleMembersAreListedAndRemoved() {
        CareCircleActivity circle = circle();
        assertTrue(shown(circle).contains("Alice Adams"));
        // The order is remove mode, then the member's check box, then the action button, which
        // deletes only the checked members.
        click(circle, R.id.button_remove);
        tapIn(row(screen(circle), "Alice Adams"), R.id.button_check);
        action1(circle);
        answer("Deleted successfully", "OK");
        // The stored member list of circle 201 must be an empty JSON array, not merely hidden on
        // screen.
        assertEquals("[]", stored("circle", 201).get("members").toString());
        // Leaving remove mode with back is what shows the refreshed list without the member.
        click(circle, R.id.title_button_back);
        assertFalse(shown(circle).contains("Alice Adams"));
    }

    @Test
    public void aMembersProfileAndMedicalConditionAreNotBobsToChange() {
        CareCircleActivity circle = circle();
        tapIn(row(screen(circle), "Alice Adams"), R.id.image_avatar);
        assertTrue(shown(circle).contains("alice@example.com"));
        click(circle, R.id.button_edit);
        answer("You can not edit another user's profile.", "OK");
        click(circle, R.id.button_medical_condition);
        answer("You can't update another user's medical condition.", "OK");
        // Both refusals leave the screen in place, and no edit activity was started.
        assertEquals(null, shadowOf(circle).getNextStartedActivity());
    }

    @Test
    public void aCircleIsDeletedFromTheCircleListAndAnotherMade() {
        CareCircleActivity circle = circle();
        click(circle, R.id.button_circle_list);
        tapIn(row(screen(circle), "Bob's care circle"), R.id.button_delete);
        answer("Delete succeeded", "OK");
        // With the only circle deleted the store holds none, so the circle made below becomes
        // index 0 with owner 2.
        assertTrue(stored("circle").isEmpty());
        assertFalse(shown(circle).contains("Bob's care circle"));
        click(circle, R.id.button_create);
        createOwnCircle(circle, "Bob's new circle");
        assertEquals(2, stored("circle").get(0).get("owner").asInt());
    }

    @Test
    public void aPersonIsInvitedFromTheCircleList() {
        CareCircleActivity circle = circle();
        click(circle, R.id.button_circle_list);
        tapIn(row(screen(circle), "Bob's care circle"), R.id.button_invite);
        assertTrue(shown(circle).contains("Invite to Bob's care circle"));
        action1(circle);
        // An empty form is refused with a dialog before anything is sent.
        answer("Please enter first name, last name and email.", "OK");
        type(circle, R.id.edit_firstname, "Ivy");
        type(circle, R.id.edit_lastname, "Irons");
        type(circle, R.id.edit_email, "ivy@example.com");
        action1(circle);
        answer("The invitation was sent.", "OK");
        // The invitation is stored with the circle it was sent from and the typed email.
        ObjectNode invitation = stored("invitation").get(0);
        assertEquals(201, invitation.get("circle_id").asInt());
        assertEquals("ivy@example.com", invitation.get("email").asText());
        assertTrue(shown(circle).contains("Bob's care circle"));
    }

    @Test
    public void aProxyCircleIsCreatedForANewCaree() {
        CareCircleActivity circle = circle();
        click(circle, R.id.button_circle_list);
        click(circle, R.id.button_create);
        assertTrue(shown(circle).contains("Create your own care circle"));
        type(circle, R.id.edit_name, "Mom's circle");
        type(circle, R.id.edit_description, "For Mom");
        type(circle, R.id.edit_firstname, "Mary");
        type(circle, R.id.edit_lastname, "Brown");
        type(circle, R.id.edit_birthday, "1930-01-02");
        action1(circle);
        // The gender is required, so the first save fails until Female is chosen.
        answer("Please select the caree's gender.", "OK");
        click(circle, R.id.button_female);
        action1(circle);
        answer("Created successfully.", "OK");
        // The new account is expected at index 2 and must own the circle stored at index 1.
        ObjectNode mary = stored("account").get(2);
        assertEquals("Female", mary.get("gender").asText());
        ObjectNode created = stored("circle").get(1);
        assertEquals(mary.get("user_id").asInt(), created.get("owner").asInt());
        // The signed-in user, id 2, joins the new circle as its Care Proxy.
        assertEquals("[{\"user_id\":2,\"role\":\"Care Proxy\"}]", created.get("members").toString());
        assertTrue(shown(circle).contains("Bob's care circle"));
    }

    @Test
    public void careTeamsAreCreatedRenamedAndRemoved() {
        CareCircleActivity circle = circle();
        click(circle, R.id.tab_careteam);
        // The number in brackets is the team's member count.
        assertTrue(shown(circle).contains("Weekday team (2)"));
        click(circle, R.id.button_create);
        type(dialog().getWindow().getDecorView(), R.id.edit_name, "Night team");
        tap(dialog().getWindow().getDecorView(), "Add");
        // The create dialog closes after Add, and the new team shows with no members.
        assertFalse(dialog().isShowing());
        tapIn(row(screen(circle), "Night team (0)"), R.id.button_email);
        // Emailing a team without members is refused with a message.
        answer("There are no helpers in this care team.", "OK");
        click(circle, R.id.button_remove);
        // In remove mode, tapping the team's name makes it editable. IME_ACTION_DONE saves the new
        // name, and settle lets the save finish before the store is read.
        tap(screen(circle), "Weekday team");
        EditText name = (EditText) row(screen(circle), "Weekday team").findViewById(R.id.edit_name);
        name.setText("Day team");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("Day team", stored("care_team", 151).get("name").asText());
        tapIn(row(screen(circle), "Night team"), R.id.button_check);
        action1(circle);
        answer("Deleted successfully", "OK");
        // Only the checked team is deleted, and the renamed one remains.
        assertEquals(1, stored("care_team").size());
        click(circle, R.id.title_button_back);
        assertTrue(shown(circle).contains("Day team (2)"));
        assertFalse(shown(circle).contains("Night team"));
    }

    @Test
    public void aCareTeamsMembersAreSortedChosenAndMailed() {
        CareCircleActivity circle = circle();
        click(circle, R.id.tab_careteam);
        tapIn(row(screen(circle), "Weekday team (2)"), R.id.button_email);
        action1(circle);
        answer("Please enter the message", "OK");
        type(circle, R.id.edit_content, "See you Monday");
        action1(circle);
        // The outbox keeps recipients as name<email>, in member_ids order, which puts Grace before
        // Alice.
        assertEquals("[\"Grace Green<grace@example.com>\",\"Alice Adams<alice@example.com>\"]",
                stored("outbox").get(0).get("recipients").toString());
        tap(screen(circle), "Weekday team (2)");
        String members = shown(circle);
        // The expanded member list shows Alice before Grace, unlike the outbox order above.
        assertTrue(members, members.indexOf("Alice Adams") < members.indexOf("Grace Green"));
        tap(screen(circle), "Grace Green");
        // Tapping a member starts a health event edit instead of opening a profile.
        Intent event = shadowOf(circle).getNextStartedActivity();
        assertEquals(HealthEventEditActivity.class.getName(), event.getComponent().getClassName());
        click(circle, R.id.button_edit);
        tapIn(row(screen(circle), "Frank Foster"), R.id.button_check);
        action1(circle);
        answer("Success", "OK");
        // Adding Frank makes three members, with his id 122 among them.
        assertEquals(3, stored("care_team", 151).get("member_ids").size());
        assertTrue(stored("care_team", 151).get("member_ids").toString().contains("122"));
        assertTrue(shown(circle).contains("Frank Foster"));
    }

    @Test
    public void helpersAreAddedEditedAndRemoved() {
        CareCircleActivity circle = circle();
        click(circle, R.id.tab_helper);
        assertTrue(shown(circle).contains("Grace Green"));
        click(circle, R.id.button_invite);
        type(circle, R.id.edit_firstname, "Hank");
        type(circle, R.id.edit_lastname, "Hill");
        action1(circle);
        answer("Saved successfully", "OK");
        assertTrue(shown(circle).contains("Hank Hill"));
        // The helper added here is the second one stored and is owned by user 2.
        assertEquals(2, stored("helper").get(1).get("owner").asInt());
        tapIn(row(screen(circle), "Grace Green"), R.id.image_avatar);
        click(circle, R.id.button_edit);
        type(circle, R.id.edit_worknumber, "555-0199");
        action1(circle);
        // Saving an edited helper first asks for confirmation, so both dialogs must be answered in
        // order.
        answer("Are you sure", "Yes");
        answer("Saved successfully", "OK");
        assertEquals("555-0199", stored("helper", 131).get("work_number").asText());
        // The contact count is checked after the edit as well, so editing a helper must not add or
        // remove contacts.
        assertEquals(4, stored("contact").size());
        click(circle, R.id.title_button_back);
        click(circle, R.id.button_remove);
        tapIn(row(screen(circle), "Grace Green"), R.id.button_check);
        action1(circle);
        answer("Deleted successfully", "OK");
        // Removing Grace leaves only the helper added earlier in this test.
        assertEquals(1, stored("helper").size());
        click(circle, R.id.title_button_back);
        assertFalse(shown(circle).contains("Grace Green"));
    }

    @Test
    public void aContactIsPutIntoACareTeamAndKeepsTheOnesItIsIn() {
        MyContactActivity contacts = open(R.id.button_contact);
        tapIn(row(screen(contacts), "Alice Adams"), R.id.image_avatar);
        click(contacts, R.id.button_care_team);
        // Alice is already in Weekday team, so its check is preset and saving keeps the count at
        // two.
        assertTrue(row(screen(contacts), "Weekday team").findViewById(R.id.button_check).isSelected());
        action1(contacts);
        answer("Success", "OK");
        assertTrue(shown(contacts), shown(contacts).contains("Weekday team (2)"));
        click(contacts, R.id.title_button_back);
        click(contacts, R.id.title_button_back);
        tapIn(row(screen(contacts), "Frank Foster"), R.id.image_avatar);
        click(contacts, R.id.button_care_team);
        tapIn(row(screen(contacts), "Weekday team"), R.id.button_check);
        action1(contacts);
        answer("Success", "OK");
        // The existing member ids keep their order, and Frank's 122 is appended.
        assertEquals("[131,121,122]", stored("care_team", 151).get("member_ids").toString());
    }

    @Test
    public void theGuideLeadsToAMembersPermissions() {
        CircleGuideActivity guide = guide();
        tap(guide, "Help");
        InfoContentActivity help = next(guide);
        assertEquals("Care Circle Help", help.getIntent().getStringExtra("type"));
        tap(guide, "Invite");
        assertTrue(shown(next(guide)).contains("Invite to Bob's care circle"));
        tap(guide, "Permissions");
        CareCircleActivity circle = next(guide);
        tapIn(row(screen(circle), "Alice Adams"), R.id.button_perm);
        PermEditActivity perms = next(circle);
        assertTrue(shown(perms).contains("Set permission for Alice Adams"));
        View status = row(screen(perms), "Status");
        // Status starts with write permission, which the test then revokes.
        assertTrue(status.findViewById(R.id.button_check_yes_write).isSelected());
        View vitals = row(screen(perms), "Vitals");
        tapIn(vitals, R.id.button_expand_collapse);
        tapIn(row(screen(perms), "Vitals"), R.id.button_check_yes_write);
        tapIn(row(screen(perms), "Status"), R.id.button_check_no);
        action1(perms);
        answer("The permissions were saved.", "OK");
        String saved = stored("contact", 121).get("permissions").toString();
        // Answering no for status removes its entry entirely.
        assertFalse(saved, saved.contains("\"status\""));
        assertTrue(saved, saved.contains("{\"code\":\"blood_pressure\",\"write\":true}"));
        // indexOf equal to lastIndexOf means blood_pressure appears once, so ticking it does not
        // duplicate an existing entry.
        assertEquals(saved, saved.indexOf("blood_pressure"), saved.lastIndexOf("blood_pressure"));
        // Permissions that were not touched, such as medication with write, are kept.
        assertTrue(saved, saved.contains("{\"code\":\"medication\",\"write\":true}"));
    }

    @Test
    public void theWelcomesInvitePathInvitesIntoBobsCircle() {
        // The welcome dialogs are answered in this order to reach the invite screen.
        tapDialog("OK");
        tapDialog("Are you using CFL for yourself?");
        tapDialog("OK");
        CircleInviteActivity invite = next(main);
        type(invite, R.id.edit_firstname, "Ivy");
        type(invite, R.id.edit_lastname, "Irons");
        type(invite, R.id.edit_email, "ivy@example.com");
        action1(invite);
        answer("The invitation was sent.", "OK");
        assertEquals(201, stored("invitation").get(0).get("circle_id").asInt());
        // A successful invitation closes the invite screen.
        assertTrue(invite.isFinishing());
    }
}
