/*
 * Sends mail through the hosted mail account to a GreenMail SMTP server started on loopback for
 * each test. The @Before method starts the server and sets the cfl.smtp.* system properties to its
 * host, dynamic port and SSL off; @After clears them and stops the server, so no test sees
 * another's mail. useHostedMail() must run first in a test: it creates the hosted account and
 * selects it under the messaging options. received() then waits for the single delivered message.
 * DeviceContacts supplies the device address book for the contact picker.
 */
package com.lanvitia.cfl.app.main;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.k9.activity.MessageCompose;
import com.lanvitia.cfl.k9.extra.ContactPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import static com.lanvitia.cfl.AppTestSupport.tap;
import static com.lanvitia.cfl.AppTestSupport.tapDialog;
import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mail through the hosted mail account (set up under Messaging Option) to a loopback mail server. */
@RunWith(RobolectricTestRunner.class)
public class MailTest extends MainTestBase {
    private GreenMail mailServer;

    @Override
    protected String user() {
        return "bob";
    }

    @Before
    public void startMailServer() {
        // Port 0 with dynamicPort() takes a free port, so tests do not collide on a fixed one.
        mailServer = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        mailServer.start();
        // Creates the mailbox whose address and password the hosted account created in
        // useHostedMail() uses.
        mailServer.setUser("bob@mail.example", "bob@mail.example", "Mail#2024");
        System.setProperty("cfl.smtp.host", "127.0.0.1");
        // The port is only known after start(), so the properties are set after the server is
        // running.
        System.setProperty("cfl.smtp.port", String.valueOf(mailServer.getSmtp().getPort()));
        System.setProperty("cfl.smtp.ssl", "false");
    }

    @After
    public void stopMailServer() {
        // Clearing the properties keeps later tests from picking up this test's server settings.
        System.clearProperty("cfl.smtp.host");
        System.clearProperty("cfl.smtp.port");
        System.clearProperty("cfl.smtp.ssl");
        mailServer.stop();
    }

    /** Chooses the hosted mail account, which first has to be created. */
    private void useHostedMail() {
        click(menu, R.id.image_avatar);
        Activity profile = next(menu);
        click(profile, R.id.button_option);
        OptionActivity option = next(profile);
        click(option, R.id.button_fhnmail);
        // The hosted account does not exist yet, so the first action opens the create screen
        // instead of saving.
        click(option, R.id.button_action1);
        MailCreateActivity create = next(option);
        type(create, R.id.edit_account, "bob");
        type(create, R.id.edit_password, "Mail#2024");
        type(create, R.id.edit_password_confirm, "Mail#2024");
        click(create, R.id.button_action1);
        // The create screen's result is delivered to the options screen by hand; the second action
        // then saves the choice.
        shadowOf(option).receiveResult(shadowOf(option).getNextStartedActivityForResult().intent,
                shadowOf(create).getResultCode(), null);
        click(option, R.id.button_action1);
        assertTrue(dialog().contains(option.getString(R.string.update_success)));
        tapDialog("OK");
    }

    private MimeMessage received() {
        // Waits up to 10000 ms for one message and fails the test if none arrives; the first
        // received message is returned.
        assertTrue(mailServer.waitForIncomingEmail(10000, 1));
        return mailServer.getReceivedMessages()[0];
    }

    @Test
    public void aCheckInIsMailedToTheCaregiversFromTheHostedAccount() throws Exception {
        useHostedMail();
        click(menu, R.id.button_checkin);
        click(menu, R.id.button_action_checkin);
        click(menu, R.id.button_checkin_yes);

        MimeMessage mail = received();
        assertEquals("bob@mail.example", ((InternetAddress) mail.getFrom()[0]).getAddress());
        // Only the recipient's prefix is checked, so the domain part is not fixed by this test.
        assertTrue(mail.getAllRecipients()[0].toString().startsWith("5550101@"));
        String body = GreenMailUtil.getBody(mail);
        // The body must name the user's check-in and carry the YES answer that was tapped.
        assertTrue(body, body.contains("Bob Brown Check In on") && body.contains("YES"));
    }

    @Test
    public void aMailComposedToAPhysicianAndAPickedContactIsSent() throws Exception {
        useHostedMail();
        Activity phi = openMenu("My Account", "My Health Info");
        tap(phi, "Pharmacy/Physicians");
        Activity physicians = next(phi);
        tapIn(physicians.findViewById(R.id.list_content), "Helen Hart", R.id.text_email);
        MessageCompose compose = next(physicians);
        assertTrue(shown(compose).contains("hart@example.com"));
        // The provider is registered under the contacts authority before the picker opens, so the
        // picker's query reaches it.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        click(compose, R.id.button_pick_contact);
        ContactPicker picker = next(compose);
        assertTrue(shown(picker), shown(picker).contains("Dana Dean"));
        tap(picker, "Alice Adams");
        // The picked contact comes back in the picker's result intent, which is delivered to the
        // composer by hand.
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        type(compose, R.id.edit_subject, "Refill");
        type(compose, R.id.edit_body, "Please renew the prescription.");
        click(compose, R.id.button_send);

        MimeMessage mail = received();
        // The recipients keep the order they were added: the physician's address first, the picked
        // contact second.
        assertEquals("hart@example.com", mail.getAllRecipients()[0].toString());
        assertEquals("alice@example.com", mail.getAllRecipients()[1].toString());
        assertEquals("Refill", mail.getSubject());
        assertTrue(compose.isFinishing());
    }

    /** The device's address book: one contact, with an e-mail that has no label of its own, and no photo. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are the ones the picker reads; data4 is null, so the e-mail has no label
            // of its own.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name", "data1", "data4"});
            // Every path except "/data" returns the one contact; "/data" gets an empty cursor, so
            // there are no extra data rows.
            if (!uri.getPath().equals("/data")) {
                cursor.addRow(new Object[] {7, "Dana Dean", "dana@example.com", null});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
