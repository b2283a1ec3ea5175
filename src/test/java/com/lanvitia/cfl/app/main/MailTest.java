package com.lanvitia.cfl.app.main;

import android.app.Activity;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.k9.activity.MessageCompose;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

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
        mailServer = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        mailServer.start();
        mailServer.setUser("bob@mail.example", "bob@mail.example", "Mail#2024");
        System.setProperty("cfl.smtp.host", "127.0.0.1");
        System.setProperty("cfl.smtp.port", String.valueOf(mailServer.getSmtp().getPort()));
        System.setProperty("cfl.smtp.ssl", "false");
    }

    @After
    public void stopMailServer() {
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
        click(option, R.id.button_action1);
        MailCreateActivity create = next(option);
        type(create, R.id.edit_account, "bob");
        type(create, R.id.edit_password, "Mail#2024");
        type(create, R.id.edit_password_confirm, "Mail#2024");
        click(create, R.id.button_action1);
        shadowOf(option).receiveResult(shadowOf(option).getNextStartedActivityForResult().intent,
                shadowOf(create).getResultCode(), null);
        click(option, R.id.button_action1);
        assertTrue(dialog().contains(option.getString(R.string.update_success)));
        tapDialog("OK");
    }

    private MimeMessage received() {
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
        assertTrue(mail.getAllRecipients()[0].toString().startsWith("5550101@"));
        String body = GreenMailUtil.getBody(mail);
        assertTrue(body, body.contains("Bob Brown Check In on") && body.contains("YES"));
    }

    @Test
    public void aMailComposedToAPhysicianIsSent() throws Exception {
        useHostedMail();
        Activity phi = openMenu("My Account", "My Health Info");
        tap(phi, "Pharmacy/Physicians");
        Activity physicians = next(phi);
        tapIn(physicians.findViewById(R.id.list_content), "Helen Hart", R.id.text_email);
        MessageCompose compose = next(physicians);
        assertTrue(shown(compose).contains("hart@example.com"));
        type(compose, R.id.edit_subject, "Refill");
        type(compose, R.id.edit_body, "Please renew the prescription.");
        click(compose, R.id.button_send);

        MimeMessage mail = received();
        assertEquals("hart@example.com", mail.getAllRecipients()[0].toString());
        assertEquals("Refill", mail.getSubject());
        assertTrue(compose.isFinishing());
    }
}
