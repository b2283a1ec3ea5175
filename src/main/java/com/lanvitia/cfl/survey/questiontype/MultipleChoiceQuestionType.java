/*
 * Narrows the multi-select question to a single choice: the list allows one selection, and each
 * option button shows a smiley drawable picked by the option's smiley key. The answer is that
 * option's label or, when nothing is picked, the typed input.
 */
package com.lanvitia.cfl.survey.questiontype;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.SelectionListView;
import com.lanvitia.cfl.model.AnswerOption;
import com.lanvitia.cfl.model.QuestionOption;

import java.util.HashMap;
import java.util.Map;

public class MultipleChoiceQuestionType extends MultipleSelectQuestionType {

	private static Map<String, Integer> SMILEY_MAPPING = new HashMap<String, Integer>();

	static {
		SMILEY_MAPPING.put("smiley1", R.drawable.smiley_1);
		SMILEY_MAPPING.put("smiley2", R.drawable.smiley_2);
		SMILEY_MAPPING.put("smiley3", R.drawable.smiley_3);
		SMILEY_MAPPING.put("smiley4", R.drawable.smiley_4);
		SMILEY_MAPPING.put("smiley5", R.drawable.smiley_5);
		SMILEY_MAPPING.put("smiley6", R.drawable.smiley_6);
		SMILEY_MAPPING.put("smiley7", R.drawable.smiley_7);
		SMILEY_MAPPING.put("smiley8", R.drawable.smiley_8);
		SMILEY_MAPPING.put("smiley9", R.drawable.smiley_9);
		SMILEY_MAPPING.put("smiley10", R.drawable.smiley_10);
	}

	@Override
	protected int getSelectionType()
	{
		// single selection
		return SelectionListView.SINGLE;
	}

	@Override
	protected int getCheckButtonIcon(int index) {
		QuestionOption option = options.get(index);
		return getSmileyResourceId(option);
	}

	private int getSmileyResourceId(QuestionOption option) {
		// Keys that are null or not in the map, such as "smiley11", fall back to the plain gray
		// circle.
		Integer id = SMILEY_MAPPING.get(option.getSmiley());
		if (id != null) {
			return id.intValue();
		} else {
			return R.drawable.circle_gray_prasinous;
		}
	}

	@Override
	public String getAnswer() {
		QuestionOption option = selectionListView.getFristSelectedModel();
		// With no row selected, the free-text input is the answer; inputValue stays null until
		// afterTextChanged has run.
		if (option == null) {
			return AnswerOption.escape(inputValue);
		} else {
			return AnswerOption.escape(option.getLabel());
		}
	}
}
