/*
 * Shows one article, fetched by keyword, in a WebView. onCreate configures the WebView, reads the
 * type, title and icon extras, and loads content only when type is non-empty. getContent asks
 * API.getArticle for the article and loads its HTML into the view. Links starting with "http" open
 * in WebViewActivity instead of inline. onPause and onResume pause and resume the WebView together
 * with the activity.
 */
package com.lanvitia.cfl.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.ArticleResponse;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.view.VideoEnabledWebChromeClient;

import java.lang.reflect.InvocationTargetException;

public class InfoContentActivity extends CoreActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_information_content);

        webView = (WebView) findViewById(R.id.web_content);

        // A color value of 0 is fully transparent, so the layout behind the view shows through.
        webView.setBackgroundColor(0);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // The prefix also matches "https". Other schemes fall through to the default
                // handling.
                if (url.startsWith("http")) {
                    showWebPage(url);
                    // Returning true stops the WebView from loading the URL itself.
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        webView.setWebChromeClient(new VideoEnabledWebChromeClient());

        String type = getIntent().getStringExtra("type");
        // The label with a typographic apostrophe is mapped to the shorter keyword "Dementia"
        // before it is sent as the article keyword.
        if ("Dementia & Alzheimer\u2019s".equals(type)) {
            type = "Dementia";
        }

        // Defaults to 0 when the caller passes no icon.
        int iconId = getIntent().getIntExtra("icon", 0);
        String title = getIntent().getStringExtra("title");

        // Without a type, no request is made and neither the title nor the icon is set.
        if (!TextUtils.isEmpty(type)) {
            getContent(type);
            setTitleText(title);
            setIconResId(iconId);
        }
    }

    /**
     * Loads another article, by keyword, into the same WebView.
     */
    public void setInfoType(String type) {
        getContent(type);
    }

    private void showWebPage(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("com.lanvitia.cfl.MEDIA_URL", url);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        //make sure that javascript and other plugin stops running when the webview pauses
        try {
            // Calls WebView.onPause through reflection. Any reflection failure is swallowed so the
            // activity's pause still completes.
            Class.forName("android.webkit.WebView").getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (ClassNotFoundException cnfe) { }
        catch (NoSuchMethodException nsme) { }
        catch (InvocationTargetException ite) { }
        catch (IllegalAccessException iae) { }
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView.onResume exists from API 11, below the manifest's minSdkVersion 14.
        webView.onResume();
    }

    private void getContent(String keyword) {
        API.getArticle(keyword, new APIResponseHandler<ArticleResponse>() {
            @Override
            public void onSuccess(ArticleResponse response) {
                // The HTML is loaded with a null base URL, as UTF-8 text/html. Links in it are
                // routed by the client set up in onCreate.
                webView.loadDataWithBaseURL(null,
                        response.getArticle().getContent(),
                        "text/html", "utf-8", null);
            }

            @Override
            protected Class<ArticleResponse> getResponseClass() {
                return ArticleResponse.class;
            }
        });
    }
}
