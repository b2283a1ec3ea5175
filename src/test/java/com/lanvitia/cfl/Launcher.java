/*
 * A manual run of the app rather than an assertion test: one @Test starts an SMTP server on a free
 * loopback port and the Backend server, sets the screen qualifiers, then walks from the login
 * screen through terms and login, printing each screen's visible texts. Both servers are stopped
 * in the finally block whichever way the run ends.
 */
package com.lanvitia.cfl;

import android.app.Activity;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lanvitia.cfl.app.main.LoginActivity;
import com.lanvitia.cfl.app.main.TermActivity;
import com.lanvitia.cfl.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in its host, Robolectric, from the manifest's launcher, as the README's start
 * command says: starts the backend stand-in and a loopback mail server, points the app at them,
 * accepts the terms on a first run, logs in with -Dcfl.user and -Dcfl.password, and prints each
 * screen it reaches. -Dcfl.qualifiers=sw600dp runs it as a tablet.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        // Port 0 with dynamicPort() lets the server pick a free port, read back after start() for
        // the property.
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        mail.start();
        System.setProperty("cfl.smtp.host", "127.0.0.1");
        System.setProperty("cfl.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        System.setProperty("cfl.smtp.ssl", "false");
        Backend backend = AppTestSupport.startBackend();
        // Set before any activity is built so resources resolve for that configuration; an empty
        // value keeps the default.
        RuntimeEnvironment.setQualifiers(System.getProperty("cfl.qualifiers", ""));
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            show(login);
            ShadowActivity.IntentForResult terms = shadowOf(login).getNextStartedActivityForResult();
            // The terms screen is only walked when LoginActivity asked for it; its plain started
            // entry is dropped so next(login) later finds the post-login screen.
            if (terms != null) {
                shadowOf(login).getNextStartedActivity();
                TermActivity term = Robolectric.buildActivity(TermActivity.class, terms.intent).setup().get();
                AppTestSupport.settle();
                show(term);
                AppTestSupport.click(term, R.id.check_agree);
                AppTestSupport.click(term, R.id.button_agree);
                shadowOf(login).receiveResult(terms.intent, shadowOf(term).getResultCode(), shadowOf(term).getResultIntent());
            }
            ((TextView) login.findViewById(R.id.edit_username)).setText(System.getProperty("cfl.user", ""));
            ((TextView) login.findViewById(R.id.edit_password)).setText(System.getProperty("cfl.password", ""));
            AppTestSupport.click(login, R.id.button_login);
            // Login either opens a screen or shows a dialog; whichever comes first ends the wait,
            // and a dialog alone is printed and ends the run.
            AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                    || !AppTestSupport.dialogText().isEmpty());
            if (shadowOf(login).peekNextStartedActivity() == null) {
                System.out.println("== LoginActivity says:\n" + AppTestSupport.dialogText());
                return;
            }
            show(AppTestSupport.next(login));
        } finally {
            backend.stop();
            mail.stop();
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + "\n" + AppTestSupport.texts(activity));
    }
}
