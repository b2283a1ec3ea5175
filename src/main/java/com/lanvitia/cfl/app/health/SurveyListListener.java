/*
 * Handles clicks on both row buttons of the survey list: the view's tag gives a position in the
 * shared list. The detail button passes that survey through ShareDataManager to
 * SurveyDetailActivity, and any other tagged view opens SurveyActivity with the survey id as a
 * string extra.
 */
package com.lanvitia.cfl.app.health;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Survey;

import java.util.List;

class SurveyListListener implements View.OnClickListener {
	protected Context context;
	protected List<Survey> surveys;

	public SurveyListListener(Context context, List<Survey> surveys) {
		this.context = context;
		this.surveys = surveys;
	}

	/**
	 * Does the same tag-to-survey lookup as onClick, for callers that hold only the view.
	 */
	public Survey getSurveyByView(View view) {
		int position = (Integer) view.getTag();

		return surveys.get(position);
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();

		Survey item = surveys.get(position);

		// Any id other than the detail button starts the survey, so the start button needs no
		// check of its own.
		if (v.getId() == R.id.button_detail) {
			ShareDataManager.pushData("com.lanvitia.cfl.USER_SURVEY", item);
			context.startActivity(new Intent(context, SurveyDetailActivity.class));
		} else {
			Intent intent = new Intent(context, SurveyActivity.class);
			intent.putExtra("com.lanvitia.cfl.SURVEY_ID_KEY", String.valueOf(item.getId()));
			context.startActivity(intent);
		}
	}
}
