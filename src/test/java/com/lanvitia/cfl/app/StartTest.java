/*
 * Drives the login screen end to end against a backend that is started fresh before each test and
 * stopped after it. The right password lands on the menu showing the user's full name, while a
 * wrong one leaves the server's message in a dialog and keeps the login screen in place.
 */
package com.lanvitia.cfl.app;

import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.main.LoginActivity;
import com.lanvitia.cfl.app.main.MenuActivity;
import com.lanvitia.cfl.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void freshInstallLogsInToTheMenuWithTheUsersName() {
        LoginActivity login = AppTestSupport.launch();
        MenuActivity menu = AppTestSupport.login(login, "alice", "Alice#2024");
        assertTrue(AppTestSupport.texts(menu).contains("Alice Adams"));
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStaysOnTheLoginScreen() {
        LoginActivity login = AppTestSupport.launch();
        ((TextView) login.findViewById(R.id.edit_username)).setText("alice");
        ((TextView) login.findViewById(R.id.edit_password)).setText("wrong");
        AppTestSupport.click(login, R.id.button_login);
        // The error dialog appears only after the server replies, so the check waits for its text
        // instead of reading it at once.
        AppTestSupport.waitFor(() -> AppTestSupport.dialogText().contains("Invalid username or password"));
        // Together these checks mean no navigation happened: the activity was not closed and
        // nothing new was started.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
