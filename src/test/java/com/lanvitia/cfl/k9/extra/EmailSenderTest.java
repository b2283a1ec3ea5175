/*
 * Runs an embedded GreenMail SMTP server on a free loopback port and points the app's mail
 * settings at it through the cfl.smtp.* system properties. The test then registers a mail account
 * for a user, sends one message through EmailSender and checks the subject, sender, recipient and
 * body as the server received them. The properties are set before each test and cleared after it,
 * so they stay out of any later test in the same JVM.
 */
package com.lanvitia.cfl.k9.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.lanvitia.cfl.model.UserMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * The embedded mail route: a hosted mail account is set up, and a message sent through it reaches
 * a loopback SMTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailSenderTest {

    private GreenMail greenMail;

    @Before
    public void startServer() {
        // Port 0 plus dynamicPort lets GreenMail bind any free port. The real port is therefore
        // only known after start, which is why it is read back from getSmtp below.
        greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        greenMail.start();
        // The sender is expected to use these three properties in place of its hosted server. ssl
        // is false because this GreenMail setup speaks plain SMTP only.
        System.setProperty("cfl.smtp.host", "127.0.0.1");
        System.setProperty("cfl.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        System.setProperty("cfl.smtp.ssl", "false");
    }

    @After
    public void stopServer() {
        // Cleared before the server stops, so no later code can pick up a port that is no longer
        // listening.
        System.clearProperty("cfl.smtp.host");
        System.clearProperty("cfl.smtp.port");
        System.clearProperty("cfl.smtp.ssl");
        greenMail.stop();
    }

    @Test
    public void sendsThroughTheDefaultAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The password must survive the account URI's encoding to log in.
        greenMail.setUser("ann@mail.example", "ann@mail.example", "p@ss:1");
        UserMail userMail = new UserMail();
        userMail.setAccount("ann");
        userMail.setPassword("p@ss:1");
        EmailSender.setFHNMailAccount(context, userMail);

        EmailSender.sendEmail(context, new String[]{"bob@example.org"}, "Check in", "I am fine\nthanks", null);

        // Sending may finish after sendEmail returns, so this waits up to 10 seconds for exactly
        // one message before inspecting it.
        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        MimeMessage received = greenMail.getReceivedMessages()[0];
        assertEquals("Check in", received.getSubject());
        assertEquals("ann@mail.example", ((InternetAddress) received.getFrom()[0]).getAddress());
        assertEquals("bob@example.org", received.getAllRecipients()[0].toString());
        String whole = GreenMailUtil.getWholeMessage(received);
        // The newline in the body is expected to arrive as a <br /> tag, while the part is still
        // labelled text/plain.
        assertTrue(whole, whole.contains("I am fine<br />"));
        assertTrue(whole, whole.contains("text/plain"));
    }
}
