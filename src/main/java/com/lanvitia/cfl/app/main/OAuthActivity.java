/*
 * Runs a token login in a WebView. The provider name from the intent sets the title and is sent to
 * the authorize endpoint, together with response_type=token and a redirect URI built from the base
 * URL. The WebView's client intercepts any load beginning with that redirect URI and hands it to
 * onRedirect instead of loading it. onRedirect turns the reply parameters into a TokenResponse,
 * stores the token, and passes control to LoginActivity.
 */
package com.lanvitia.cfl.app.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.response.TokenResponse;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.TokenManager;
import com.lanvitia.cfl.model.OAuthToken;
import com.lanvitia.cfl.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in through a provider (extra OAUTH_PROVIDER: "twitter", "google" or "facebook"). The
 * server's authorize page runs in a WebView; it ends by redirecting to REDIRECT_PATH with the
 * token reply (access_token, expires_in, ... or error, error_description) in the fragment or
 * query, which is then stored like a password login.
 */
public class OAuthActivity extends CoreActivity {
    private static final String REDIRECT_PATH = "/oauth2/done/";

    /**
     * Set in onCreate before loadUrl, because the client compares every navigation against it.
     */
    private String redirectUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth);

        String provider = getIntent().getStringExtra("com.lanvitia.cfl.OAUTH_PROVIDER");
        redirectUri = BuildTarget.BASE_URL + REDIRECT_PATH;
        setTitleText(provider);

        WebView webView = (WebView) findViewById(R.id.web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new OAuthWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a prefix test, so any URL under the redirect path, with any query or
                // fragment, ends the flow. Other URLs go to OAuthWebViewClient.
                if (url.startsWith(redirectUri)) {
                    onRedirect(Uri.parse(url));
                    // Returning true stops the WebView from loading the redirect page itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        String url = Uri.parse(API.OAUTH2_AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("provider", provider)
                .appendQueryParameter("redirect_uri", redirectUri)
                .build().toString();
        webView.loadUrl(url);
    }

    private void onRedirect(Uri uri) {
        // The reply is in the fragment for a token grant, else in the query.
        Uri reply = uri.getEncodedFragment() != null ? Uri.parse("?" + uri.getEncodedFragment()) : uri;
        // A fragment such as access_token=a&expires_in=3600 has become the URI
        // ?access_token=a&expires_in=3600, so one query parser reads both reply forms.
        Map<String, String> values = new HashMap<String, String>();
        // A repeated name keeps only its first value, since getQueryParameter returns the first
        // match.
        for (String name : reply.getQueryParameterNames()) {
            values.put(name, reply.getQueryParameter(name));
        }
        // Round-trips the map through JSON so that TokenResponse's own mapping fills its fields
        // from the string values.
        TokenResponse response = JsonUtils.readObject(JsonUtils.writeObjectAsString(values), TokenResponse.class);

        // An empty access token counts as failure even when parsing worked. The server's
        // error_description is shown when present, else the generic login failure text, and no
        // token is stored.
        if (response == null || TextUtils.isEmpty(values.get("access_token"))) {
            String description = values.get("error_description");
            alertAndBack(TextUtils.isEmpty(description) ? getString(R.string.login_fail) : description);
            return;
        }

        OAuthToken token = new OAuthToken(response);
        // Stamped in whole seconds since the epoch, not milliseconds.
        token.setLastCallTime(System.currentTimeMillis() / 1000);
        TokenManager.setToken(token);
        // Saved before control moves on, so either branch below finds the token already stored.
        TokenManager.saveToken();

        // A login screen that is still running is reused, so its own gotoMain continues the usual
        // post-login path.
        if (LoginActivity.instance != null) {
            LoginActivity.instance.gotoMain();
        } else {
            // A new login screen finds the saved token and goes on to the main screen.
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Runs in both branches, so back never returns to the provider page.
        finish();
    }
}
