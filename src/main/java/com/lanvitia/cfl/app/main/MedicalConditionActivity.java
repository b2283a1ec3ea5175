/*
 * Web view of one user's medical condition page. The user is taken from ShareDataManager, the
 * title is built from the user's full name, and the page URL carries the user's id and the current
 * access token from TokenManager.
 */
package com.lanvitia.cfl.app.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.TokenManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;

/**
 * Shows the server's medical condition page of the user handed over under
 * com.lanvitia.cfl.USER (the signed-in user when none is), like the other server pages.
 */
public class MedicalConditionActivity extends CoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_condition);

        // A missing or null entry falls back to the signed-in user, for example when the screen is
        // opened for one's own record.
        User user = (User) ShareDataManager.popData("com.lanvitia.cfl.USER");
        if (user == null) {
            user = UserManager.getUser();
        }
        setTitleText(getString(R.string.medical_condition) + " - " + user.getFullName());

        WebView webView = (WebView) findViewById(R.id.web_content);
        // JavaScript is on for the server page, and the plain WebViewClient keeps link navigation
        // inside this view instead of handing it to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(API.API_BASE_URL + "/user/medical_condition/?id=" + user.getId()
                + "&access_token=" + TokenManager.getToken().getAccessToken());
    }
}
