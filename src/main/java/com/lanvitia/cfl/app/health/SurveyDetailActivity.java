package com.lanvitia.cfl.app.health;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Survey;

/**
 * Read-only view of one survey, handed over through ShareDataManager under
 * "com.lanvitia.cfl.USER_SURVEY".
 */
public class SurveyDetailActivity extends CoreActivity {

	private TextView typeText;
	private TextView nameText;
	private TextView surveyTitleText;
	private TextView descriptionText;
	private Survey survey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_detail);
		typeText = (TextView) findViewById(R.id.text_type);
		nameText = (TextView) findViewById(R.id.text_name);
		surveyTitleText = (TextView) findViewById(R.id.text_title);
		descriptionText = (TextView) findViewById(R.id.text_description);

		// Expects the survey pushed by the list's detail button. Built again (after a rotation)
		// the screen finds none and closes.
		survey = (Survey) ShareDataManager.popData("com.lanvitia.cfl.USER_SURVEY");
		if (survey == null) {
			finish();
			return;
		}
		updateView();
	}

	private void updateView() {
		setTitleText(survey.getName());
		typeText.setText(survey.getType());
		nameText.setText(survey.getName());
		surveyTitleText.setText(survey.getTitle());
		descriptionText.setText(survey.getDescription());
	}
}
