/*
 * Opens the selected app's connect page, or its disconnect page if the app is already synced, in a
 * WebView, with the user's Validic token filled into the URL. The app must have been pushed into
 * ShareDataManager just before this screen starts; otherwise the screen closes at once. When the
 * page navigates to a URL containing "/apps.json?", onRespond flips the app's synced flag and
 * closes the screen.
 */
package com.lanvitia.cfl.app.exercise.validic;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.exercise.UserValidic;
import com.lanvitia.cfl.model.exercise.ValidicApp;

public class ValidicAuthActivity extends CoreActivity {
    private ValidicApp app;
    private WebView webView;
    private String identifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (ValidicApp) ShareDataManager.popData("com.lanvitia.cfl.VALIDIC_APP");
        if (app == null) {
            finish();
            return;
        }
        UserValidic validic = UserManager.getUser().getValidic();
        // Builds the query fragment "user_token=<token>" that later replaces the empty user_token
        // parameter.
        identifier = "user_token=" + validic.getValidicToken();

        setContentView(R.layout.activity_validic_auth);
        webView = (WebView) findViewById(R.id.web_auth);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean shouldReturn = false;

                // Returning true keeps the WebView from loading this URL; its appearance is taken
                // as the end of the flow.
                if (url.contains("/apps.json?")) {
                    onRespond();
                    shouldReturn = true;
                }

                return shouldReturn;
            }
        });
        String url = app.getSyncUrl();
        if (app.isSynced()) {
            url = app.getUnsyncUrl();
        }

        // The empty-parameter test looks at the sync URL even when the unsync URL was chosen.
        // Example: "...?user_token=&id=1" with token "abc" becomes "...?user_token=abc&id=1";
        // every "user_token=" in the chosen URL is replaced.
        if (app.getSyncUrl().contains("user_token=&")) {
            url = url.replace("user_token=", identifier);
        }

        webView.loadUrl(url);
    }

    /**
     * Flips the flag on the popped object, which ValidicSyncActivity reads in onResume to label
     * its button.
     */
    private void onRespond() {
        if (app.isSynced()) {
            app.setSynced(false);
        } else {
            app.setSynced(true);
        }

        finish();
    }
}
