package com.lanvitia.cfl.app;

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

import static org.junit.Assert.assertTrue;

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
        System.out.println(AppTestSupport.texts(menu));
        assertTrue(AppTestSupport.texts(menu).contains("Alice"));
    }
}
