/*
 * Reuses the whole grid and answer logic of its parent, changing only the selection mode it
 * returns.
 */
package com.lanvitia.cfl.survey.questiontype;

import com.lanvitia.cfl.view.MatrixView;

/**
 * Grid question like MatrixChoiceQuestionType, but any number of columns may be chosen per row.
 */
public class MatrixSelectQuestionType extends MatrixChoiceQuestionType {

	@Override
	protected int getSelectionType() {
		return MatrixView.MULTIPLE;
	}

}
