/*
 * Loads the server's video page for one drug into a WebView, taking the NDC from the intent and
 * the access token from TokenManager.
 */
package com.lanvitia.cfl.app.medication;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.K;
import com.lanvitia.cfl.manager.TokenManager;

/**
 * Plays a drug's video page from the server. The drug is named by its NDC in the DRUG_ID extra.
 */
public class MedicationVideoActivity extends CoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_video);

        // A missing extra gives null, which string concatenation puts into the URL as the text
        // "null".
        String ndc = getIntent().getStringExtra(K.DRUG_ID);

        WebView webView = (WebView) findViewById(R.id.web_video);
        webView.getSettings().setJavaScriptEnabled(true);
        // The WebViewClient keeps navigation in this view. The WebChromeClient lets the page use
        // browser features, such as HTML5 video playback, that a WebView without one does not
        // provide.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Built like the chart pages: the access token rides in the query string.
        webView.loadUrl(API.API_BASE_URL + "/medication/video/?ndc=" + ndc
                + "&access_token=" + TokenManager.getToken().getAccessToken());
    }
}
