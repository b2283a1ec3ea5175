/*
 * Keeps every link the WebView is asked to load inside that same WebView, because returning false
 * lets the WebView load the URL itself.
 */
package com.lanvitia.cfl.app.main;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OAuthWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        return false;
    }

}
