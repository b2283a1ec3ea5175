/*
 * Checks User.canSee and OAuthToken.isExpired on objects built in memory, with no JSON or backend
 * involved. canSee is expected to pass for the viewer themselves whatever is asked. For another
 * user it passes only when that user's permission list holds every code asked for, and holds write
 * access where write is asked.
 */
package com.lanvitia.cfl.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * The model rules that permission checks and login rest on.
 */
public class ModelLogicTest {

    private static User user(int userId, UserPerm... perms) {
        User user = new User();
        user.setUserId(userId);
        // With no perms the list is empty, so user(3) has no grants at all.
        user.setPermissions(Arrays.asList(perms));
        return user;
    }

    @Test
    public void canSeeNeedsEveryCodeAndWriteOnlyWhenAsked() {
        User me = user(1);
        User caree = user(2, new UserPerm("medication", false), new UserPerm("bmi", true));

        assertTrue(me.canSee(me, "medication", true));
        assertTrue(me.canSee(caree, "medication", false));
        assertFalse(me.canSee(caree, "medication", true));
        assertTrue(me.canSee(caree, "bmi", true));
        assertFalse(me.canSee(caree, "status", false));
        // Holding "medication" is not enough when "status" is also asked; every code must be
        // present.
        assertFalse(me.canSee(caree, Arrays.asList("medication", "status"), false));
        // An empty code list asks for nothing, so it passes.
        assertTrue(me.canSee(caree, Collections.<String>emptyList(), false));
        assertFalse(me.canSee(user(3), "medication", false));
    }

    @Test
    public void aTokenExpiresWithoutAccessTokenOrAfterItsLifetimeSinceTheLastCall() {
        // A token with no access token counts as expired whatever its times are.
        assertTrue(new OAuthToken().isExpired());

        OAuthToken token = new OAuthToken();
        token.setAccessToken("abc");
        token.setExpiresIn(3600);
        long now = System.currentTimeMillis() / 1000;
        // With a 3600 s lifetime, a last call 60 s ago is inside the lifetime, while one 7200 s
        // ago is past it.
        token.setLastCallTime(now - 60);
        assertFalse(token.isExpired());
        token.setLastCallTime(now - 7200);
        assertTrue(token.isExpired());
    }
}
