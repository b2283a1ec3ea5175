package com.lanvitia.cfl.app.health;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.app.common.ShareView;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.manager.TokenManager;

public class HealthRecordActivity extends UserCoreActivity {

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthrecord);

		Button shareButton = (Button) findViewById(R.id.button_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record shared is that of USER_ID, or of the signed-in user without it.
				ShareView sharePopup = new ShareView(HealthRecordActivity.this,
						"healthrecord", userId);
				sharePopup.share();
			}
		});

		webView = (WebView) findViewById(R.id.web_chart);
        // The user id and the access token go into the query string. Both are read once
        // in onCreate, so a later token change does not reach the page.
        String url  = API.API_BASE_URL+ "/healthrecord/?user_id=" +
                userId + "&access_token=" +
                TokenManager.getToken().getAccessToken();
        webView.loadUrl(url);
	}

}
