/*
 * Holds the signed-in user's access token, its lifetime and the time of the last call, and decides
 * whether the token has expired. It is built empty when read back from storage, or from a
 * TokenResponse. lastCallTime has to be set before isExpired can report a live token.
 */
package com.lanvitia.cfl.model;

import com.lanvitia.cfl.api.response.TokenResponse;

/**
 * The access token of the signed-in user. TokenManager keeps it in a file as JSON (keys
 * access_token, expires_in, last_call_time). The token lives expiresIn seconds after the last
 * successful call, which APIResponseHandler records in lastCallTime (seconds) on every reply.
 */
public class OAuthToken {

    private String accessToken;

    private long expiresIn;

    private long lastCallTime;

    public OAuthToken() {
    }

    public OAuthToken(TokenResponse response) {
        this.accessToken = response.getAccessToken();
        // lastCallTime stays 0 here, so until it is set isExpired measures from the epoch and
        // reports the token as expired, unless expiresIn is larger than the current epoch seconds.
        this.expiresIn = response.getExpiresIn();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public long getLastCallTime() {
        return lastCallTime;
    }

    public void setLastCallTime(long lastCallTime) {
        this.lastCallTime = lastCallTime;
    }

    /**
     * True without an access token (a fresh empty token included), or once more than expiresIn
     * seconds have passed since the last call.
     */
    public boolean isExpired() {
        // Both sides are in seconds. With lastCallTime 1000 and expiresIn 3600, the token is live
        // through second 4600 and expired from 4601, because the test is strictly greater than.
        return accessToken == null || accessToken.length() == 0
                || System.currentTimeMillis() / 1000 - lastCallTime > expiresIn;
    }
}
