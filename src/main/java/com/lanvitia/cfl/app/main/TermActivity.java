/*
 * Shows the terms-and-conditions article and returns the user's choice as the activity result. The
 * article is fetched by the terms_and_conditions string. Ticking the checkbox enables the agree
 * button. Agree returns K.RESULT_AGREE, while disagree and the back action both return
 * K.RESULT_DISAGREE and finish.
 */
package com.lanvitia.cfl.app.main;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.ArticleResponse;
import com.lanvitia.cfl.core.AsyncImageGetter;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.K;

public class TermActivity extends CoreActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private CheckBox agreeCheck;
	private TextView contentText;
	private Button agreeButton;
	private Button disagreeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_term);

		agreeCheck = (CheckBox) findViewById(R.id.check_agree);
		contentText = (TextView) findViewById(R.id.text_content);
		agreeButton = (Button) findViewById(R.id.button_agree);
		disagreeButton = (Button) findViewById(R.id.button_disagree);

		agreeCheck.setOnCheckedChangeListener(this);
		agreeButton.setOnClickListener(this);
		disagreeButton.setOnClickListener(this);

		getTermsAndConditions();
	}

	private void getTermsAndConditions() {
		API.getArticle(getString(R.string.terms_and_conditions), new APIResponseHandler<ArticleResponse>() {
			@Override
			public void onSuccess(ArticleResponse response) {
				// The checkbox and disagree button are enabled on success, server error and
				// failure alike, so a choice is possible even when the content did not load.
				agreeCheck.setEnabled(true);
				disagreeButton.setEnabled(true);

				AsyncImageGetter asyncImageGetter = new AsyncImageGetter(TermActivity.this, contentText);
				// Images inside the HTML are requested through an AsyncImageGetter bound to this
				// activity and contentText.
				contentText.setText(Html.fromHtml(response.getArticle().getContent(), asyncImageGetter, null));
			}

			@Override
			public void onSuccessError(ArticleResponse response) {
				agreeCheck.setEnabled(true);
				disagreeButton.setEnabled(true);
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				agreeCheck.setEnabled(true);
				disagreeButton.setEnabled(true);
			}

			@Override
			protected Class<ArticleResponse> getResponseClass() {
				return ArticleResponse.class;
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The agree button follows the checkbox state, so unticking disables it again.
		agreeButton.setEnabled(isChecked);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_agree:
			setResult(K.RESULT_AGREE);
			finish();
			break;

		case R.id.button_disagree:
			setResult(K.RESULT_DISAGREE);
			finish();
			break;
		}
	}

	@Override
	public void onBack() {
		// Going back counts as disagreeing, so the caller still receives an explicit result.
		setResult(K.RESULT_DISAGREE);
		finish();
	}
}
