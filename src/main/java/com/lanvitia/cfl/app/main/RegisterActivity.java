/*
 * Loads the server's registration page into a WebView with JavaScript on. Nothing in the app reads
 * the result, and because a plain WebViewClient is set, the page's links stay in this view.
 */
package com.lanvitia.cfl.app.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;

/**
 * Sign-up happens on the server's registration page, shown here; afterwards the user logs in on
 * the login screen.
 */
public class RegisterActivity extends CoreActivity {
    /**
     * Appended to BuildTarget's base URL, so the page follows the server chosen for the build.
     */
    private static final String REGISTER_PATH = "/register/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        WebView webView = (WebView) findViewById(R.id.web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(BuildTarget.BASE_URL + REGISTER_PATH);
    }
}
