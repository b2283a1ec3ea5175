/*
 * Lets API-level tests run against a local backend: startBackend launches one on port 0 and points
 * the app's server config at its URL, login signs in through API.login and stores the token in
 * TokenManager, and call wraps one API request in a handler that records the outcome into a Reply.
 * Replies arrive only while the main looper is idled. So call blocks in waitFor, which checks a
 * condition, idles the looper and sleeps, repeating until the handler marks the Reply done or ten
 * seconds pass. startBackend must come before login or call, so that requests reach the new
 * server.
 */
package com.lanvitia.cfl.api;

import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.TokenResponse;
import com.lanvitia.cfl.backend.Backend;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.manager.TokenManager;
import com.lanvitia.cfl.model.OAuthToken;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * For tests that reach the backend stand-in (stubs/backend) through API: start it on a free
 * loopback port with the app pointed at it, sign in, and wait for replies, which
 * android-async-http delivers on the main looper.
 */
public final class ApiTestSupport {

    /** A seed user: Alice, caregiver of the seed user "bob" (password "Bob#2024"). */
    public static final String USER = "alice";
    public static final String PASSWORD = "Alice#2024";

    /** What a handler was given. */
    public static class Reply<T extends APIResponse> {
        /**
         * Every callback sets this after filling the other fields, and call waits on this flag
         * alone.
         */
        public boolean done;
        /** True for onSuccess, false for onSuccessError and onFailure. */
        public boolean success;
        public T response;
        public Throwable failure;
    }

    private ApiTestSupport() {
    }

    /** Starts a fresh stand-in (seed data only) and sets cfl.base.url to it; stop it after the test. */
    public static Backend startBackend() throws IOException {
        Backend backend = Backend.start(0);
        // The property is set first so that updateServerConfig, called next, can pick up the new
        // base URL.
        System.setProperty("cfl.base.url", backend.getBaseUrl());
        BuildTarget.updateServerConfig();
        return backend;
    }

    /** Idles the main looper until the condition holds; fails after 10 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("No reply within 10 seconds");
            }
            ShadowLooper.idleMainLooper();
            try {
                // Sleeping 10 ms between idles keeps the loop from spinning while the reply is
                // still in flight.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Makes one API call with a recording handler, e.g. call(UserResponse.class, h -> API.getUserProfile(h)). */
    public static <T extends APIResponse> Reply<T> call(final Class<T> type, Consumer<APIResponseHandler<T>> call) {
        final Reply<T> reply = new Reply<T>();
        call.accept(new APIResponseHandler<T>() {
            @Override
            public void onSuccess(T response) {
                reply.response = response;
                reply.success = true;
                reply.done = true;
            }

            @Override
            public void onSuccessError(T response) {
                reply.response = response;
                // success stays false here, so an error reported by the server counts as
                // unsuccessful while response still holds the parsed body.
                reply.done = true;
            }

            @Override
            public void onFailure(Throwable error, String responseString) {
                reply.failure = error;
                reply.done = true;
            }

            @Override
            protected Class<T> getResponseClass() {
                // This tells the handler which response type to parse the body into.
                return type;
            }
        });
        waitFor(() -> reply.done);
        return reply;
    }

    /** Signs in as LoginActivity does, keeping the token in TokenManager. */
    public static void login(String username, String password) {
        Reply<TokenResponse> reply = call(TokenResponse.class, h -> API.login(username, password, h));
        if (!reply.success) {
            throw new AssertionError("Login of " + username + " failed");
        }
        OAuthToken token = new OAuthToken(reply.response);
        // The last call time is kept in whole seconds; for example, 12345678 ms becomes 12345.
        token.setLastCallTime(System.currentTimeMillis() / 1000);
        TokenManager.setToken(token);
    }
}
