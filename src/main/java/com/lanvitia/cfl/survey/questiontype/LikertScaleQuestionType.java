/*
 * Builds a LikertScaleMatrixView in getView from the options marked as rows, adds it to the
 * layout's container and keeps it in matrixView, which getAnswer reads, so getAnswer needs getView
 * to have run first.
 */
package com.lanvitia.cfl.survey.questiontype;

import android.view.View;
import android.view.ViewGroup;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.model.AnswerOption;
import com.lanvitia.cfl.model.QuestionOption;
import com.lanvitia.cfl.util.ListUtils;
import com.lanvitia.cfl.view.LikertScaleMatrixView;

import java.util.ArrayList;
import java.util.List;

/**
 * One Likert scale (1 to 10) per option of scale SCALE_ROW, labelled with label and label2. The
 * answer is the values in row order joined with "|", for example "3|10|1".
 */
public class LikertScaleQuestionType extends QuestionType {

	private LikertScaleMatrixView matrixView;

	@Override
	protected int getViewId() {
		return R.layout.question_matrix;
	}

	/**
	 * The scales are built on the first call only. Their value popups are anchored on this
	 * question's view.
	 */
	@Override
	public View getView() {
		super.getView();
		if (matrixView == null) {
			List<String> rows = new ArrayList<String>();
			List<String> rows2 = new ArrayList<String>();
			for (QuestionOption option : getSortedOptions()) {
				// Options of any other scale are skipped; rows and rows2 are filled together, so
				// index i in both belongs to the same option.
				if (option.getScale() == QuestionOption.SCALE_ROW) {
					rows.add(option.getLabel());
					rows2.add(option.getLabel2());
				}
			}
			matrixView = new LikertScaleMatrixView(activity, view, rows.toArray(new String[0]),
					rows2.toArray(new String[0]));
			ViewGroup container = (ViewGroup) view.findViewById(R.id.view_container);
			container.addView(matrixView.getView());
		}
		return view;
	}

	@Override
	public String getAnswer() {
		// Joins whatever values the matrix returns, in its order, with no check for an empty
		// answer.
		return ListUtils.join(matrixView.getAnswer(), AnswerOption.SEPARATOR);
	}

}
