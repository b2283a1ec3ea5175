/*
 * Question type with a fixed layout and no input: hasAnswer reports false and getAnswer always
 * returns null.
 */
package com.lanvitia.cfl.survey.questiontype;

import com.lanvitia.cfl.R;

/**
 * A page that only shows its title and media. It takes no answer, so SurveyActivity records null
 * for it.
 */
public class DisplayQuestionType extends QuestionType {

	@Override
	protected int getViewId() {
		return R.layout.question_display;
	}

	@Override
	public boolean hasAnswer() {
		return false;
	}

	@Override
	public String getAnswer() {
		return null;
	}

}
