/*
 * Free-text question whose answer is the escaped content of one EditText; getView must run before
 * getAnswer, because the EditText is looked up there.
 */
package com.lanvitia.cfl.survey.questiontype;

import android.view.View;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.model.AnswerOption;

public class TextQuestionType extends QuestionType {

	private EditText questionEdit;

	public View getView() {
		super.getView();
		questionEdit = (EditText) view.findViewById(R.id.edit_question);
		return view;
	}

	@Override
	protected int getViewId() {
		return R.layout.question_text;
	}

	@Override
	public String getAnswer() {
		return AnswerOption.escape(questionEdit.getText().toString());
	}

}
