/*
 * getView collects the row options, calls initializeColumns and builds a MatrixView whose
 * selection mode comes from getSelectionType; getAnswer reads that view, so it needs getView
 * first. Subclasses change the grid by overriding those two protected methods.
 */
package com.lanvitia.cfl.survey.questiontype;

import android.view.View;
import android.view.ViewGroup;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.model.AnswerOption;
import com.lanvitia.cfl.model.QuestionOption;
import com.lanvitia.cfl.util.ListUtils;
import com.lanvitia.cfl.view.MatrixView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid question with one choice per row. Rows are the options of scale SCALE_ROW (label on the
 * left, label2 on the right) and columns come from initializeColumns, both in option order.
 * The answer has one part per row, in row order, joined with "|"; a part is that row's chosen
 * column labels joined with "%". For example "Often|Never|". With nothing chosen it is "".
 */
public class MatrixChoiceQuestionType extends QuestionType {

	/**
	 * Filled by initializeColumns during the first getView and read then to build the grid.
	 */
	protected List<String> columns;
	protected MatrixView matrixView;

	@Override
	protected int getViewId() {
		return R.layout.question_matrix;
	}

	/**
	 * The grid is built on the first call only; later calls return the same view.
	 */
	@Override
	public View getView() {
		super.getView();
		if (matrixView == null) {
			List<String> rows = new ArrayList<String>();
			List<String> rows2 = new ArrayList<String>();
			for (QuestionOption option : getSortedOptions()) {
				if (option.getScale() == QuestionOption.SCALE_ROW) {
					rows.add(option.getLabel());
					rows2.add(option.getLabel2());
				}
			}
			// Must run before the MatrixView is built, as its column array comes from this list.
			initializeColumns();
			matrixView = new MatrixView(activity, getSelectionType(), rows.toArray(new String[0]),
					columns.toArray(new String[0]), rows2.toArray(new String[0]));
			ViewGroup container = (ViewGroup) view.findViewById(R.id.view_container);
			container.addView(matrixView.getView());
		}
		return view;
	}

	/**
	 * Columns are the labels of the options of scale SCALE_COLUMN.
	 */
	protected void initializeColumns() {
		columns = new ArrayList<String>();
		for (QuestionOption option : getSortedOptions()) {
			if (option.getScale() == QuestionOption.SCALE_COLUMN) {
				columns.add(option.getLabel());
			}
		}
	}

	/**
	 * One choice per row; overridden for multiple choice.
	 */
	protected int getSelectionType() {
		return MatrixView.SINGLE;
	}

	@Override
	public String getAnswer() {
		List<String> parts = new ArrayList<String>();
		boolean answered = false;
		for (List<String> row : matrixView.getAnswer()) {
			// A row with no choice still adds an empty part, keeping parts aligned with rows; only
			// when no row has a choice is the answer "". For example rows [[Often], []] give
			// "Often|" and rows [[], []] give "" rather than "|", while with multiple choice
			// [[Often, Never]] gives "Often%Never".
			if (!row.isEmpty()) {
				answered = true;
			}
			parts.add(ListUtils.join(row, AnswerOption.SEPARATOR2));
		}
		return answered ? ListUtils.join(parts, AnswerOption.SEPARATOR) : "";
	}

}
