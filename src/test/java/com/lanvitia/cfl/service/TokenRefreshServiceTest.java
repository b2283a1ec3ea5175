/*
 * Starts a test backend and logs in before each test, then stops the backend after it. The test
 * backdates the token's last call time past half its lifetime, starts TokenRefreshService once and
 * advances the main looper a minute. It then waits until the last call time moves forward, which
 * shows that a backend call went out, and expects the token to be unexpired.
 */
package com.lanvitia.cfl.service;

import static org.junit.Assert.assertFalse;

import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.backend.Backend;
import com.lanvitia.cfl.manager.TokenManager;
import com.lanvitia.cfl.model.OAuthToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A token left idle for half its life is kept alive by a call to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshServiceTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = ApiTestSupport.startBackend();
        ApiTestSupport.login(ApiTestSupport.USER, ApiTestSupport.PASSWORD);
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void refreshesAnIdleToken() {
        final OAuthToken token = TokenManager.getToken();
        // One second past half the lifetime. For example, expires_in 3600 with a last call at T
        // gives T − 1801.
        final long idleSince = token.getLastCallTime() - token.getExpiresIn() / 2 - 1;
        token.setLastCallTime(idleSince);

        Robolectric.buildService(TokenRefreshService.class).create().startCommand(0, 1);
        // A minute of looper time lets any delayed work the service posted run before the wait
        // below.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);

        ApiTestSupport.waitFor(() -> token.getLastCallTime() > idleSince);
        assertFalse(token.isExpired());
    }
}
