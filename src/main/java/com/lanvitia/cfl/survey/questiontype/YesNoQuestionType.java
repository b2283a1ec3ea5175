/*
 * Single-choice question with two fixed options, the confirm label then the cancel label, used in
 * place of the question's own options. initialize still appends the input row when input is
 * allowed, and every row shows the gray circle.
 */
package com.lanvitia.cfl.survey.questiontype;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.model.QuestionOption;

import java.util.ArrayList;
import java.util.List;

public class YesNoQuestionType extends MultipleChoiceQuestionType
{

	@Override
	protected List<QuestionOption> getOptions() {
		List<QuestionOption> options = new ArrayList<QuestionOption>();
		options.add(createOption(1, CFLApp.getStr(R.string.dialog_confirm_spam_confirm_button)));
		options.add(createOption(2, CFLApp.getStr(R.string.dialog_confirm_spam_cancel_button)));
		return options;
	}
	
	@Override
	protected int getCheckButtonIcon(int position) {
		return R.drawable.circle_gray_prasinous;
	}

	protected QuestionOption createOption(int id, String label)
	{
		QuestionOption o = new QuestionOption();
		o.setId(id);
		o.setLabel(label);
		// The value is set to the label text, which getScore and the score branch of getLogic
		// parse as an integer.
		o.setValue(label);
		return o;
	}
	
}
