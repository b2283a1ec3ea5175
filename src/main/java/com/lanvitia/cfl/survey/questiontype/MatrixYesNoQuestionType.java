/*
 * Fixes the matrix columns to two labels, taken from the confirm and cancel button strings of the
 * spam dialog, in that order.
 */
package com.lanvitia.cfl.survey.questiontype;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;

import java.util.ArrayList;

public class MatrixYesNoQuestionType extends MatrixChoiceQuestionType {

	@Override
	protected void initializeColumns() {
		columns = new ArrayList<String>();
		columns.add(CFLApp.getStr(R.string.dialog_confirm_spam_confirm_button));
		columns.add(CFLApp.getStr(R.string.dialog_confirm_spam_cancel_button));
	}

}
