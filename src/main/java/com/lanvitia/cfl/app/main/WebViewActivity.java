/*
 * Shows the page at the MEDIA_URL intent extra in a video-capable WebView with zoom turned on. The
 * WebViewClient resets the progress bar when a link is followed. The chrome client copies page
 * titles into the header text and keeps the bar visible until loading reaches 100. The title-bar
 * buttons either step back through the web history or leave through the onBack inherited from
 * CoreActivity.
 */
package com.lanvitia.cfl.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.view.VideoEnabledWebChromeClient;
import com.lanvitia.cfl.view.VideoEnabledWebView;

/**
 * 
 * WebView activity which shows the url content using webview
 *
 */
public class WebViewActivity extends CoreActivity implements View.OnClickListener {
    
    // the webview 
    private VideoEnabledWebView webView;
    
    // the progress bar for loading
    private ProgressBar progressBar;
    
    // the title text
    private TextView titleText;
    
    /* (non-Javadoc)
     * @see com.lanvitia.cfl.core.CoreActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        Intent intent = getIntent();
        String mediaUrl = intent.getStringExtra("com.lanvitia.cfl.MEDIA_URL");

        Button backButton = (Button) findViewById(R.id.title_button_back);
        Button closeButton = (Button) findViewById(R.id.title_button_close);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // get the webview from the view
        webView = (VideoEnabledWebView) findViewById(R.id.web_content);
        progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
        titleText = (TextView) findViewById(R.id.title_text_title);

        // initialize the webview
        WebSettings webSettings = webView.getSettings();
        // Wide viewport with overview mode lays pages out at their viewport width and starts them
        // zoomed out to fit the screen. The two zoom settings allow pinch zoom with the built-in
        // controls.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        // set the web view client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Empties the bar each time a link is followed. Returning the base result leaves
                // the WebView to load the URL itself.
                progressBar.setProgress(0);

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // set the web chrome client which supports the video play
        webView.setWebChromeClient(new VideoEnabledWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                titleText.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // show the progress
                WebViewActivity.this.setTitle("loading...");
                // newProgress runs from 0 to 100 and is multiplied by 100 before it reaches the
                // bar, so 45 becomes 4500. The activity title is set to the loading text on every
                // call.
                progressBar.setProgress(newProgress * 100);

                // The bar hides only at exactly 100 and shows again for any lower value, as when a
                // new page starts loading.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // load the page
        webView.loadUrl(mediaUrl);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.title_button_back) {
            // goBack walks the WebView's own history, while close goes through the onBack
            // inherited from CoreActivity.
            webView.goBack();
        } else if (id == R.id.title_button_close) {
            WebViewActivity.super.onBack();
        }
    }
}
