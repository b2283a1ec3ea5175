package com.lanvitia.cfl.api.response;

/**
 * The OAuth2 token reply to a login: JSON keys access_token and expires_in (the lifetime in
 * seconds). A refused login comes back with error and error_description instead.
 */
public class TokenResponse extends APIResponse {

    /**
     * Null on a refused login, so check error before using it.
     */
    private String accessToken;

    /**
     * A primitive long, so it reads 0 when never set; a value of 3600 means the token lasts one
     * hour.
     */
    private long expiresIn;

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
}
