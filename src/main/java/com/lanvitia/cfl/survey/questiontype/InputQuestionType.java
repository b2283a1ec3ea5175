/*
 * Builds its fields lazily in getView and keeps them in inputEdits, which getAnswer then reads, so
 * getAnswer needs getView to have run first. getInputType maps an option's value to an Android
 * input type for each field.
 */
package com.lanvitia.cfl.survey.questiontype;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.model.AnswerOption;
import com.lanvitia.cfl.model.QuestionOption;
import com.lanvitia.cfl.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One input field per option, in option order, with the label as its hint. The option's value
 * names the kind of input (QuestionOption.TEXT, EMAIL, NUMBER, DATE, TIME or DATETIME; anything
 * else is text). A question without options gets one text field hinted with its input label. The
 * answer is the escaped texts joined with "|", or "" when every field is empty.
 */
public class InputQuestionType extends QuestionType {

	/**
	 * Null until the first getView; then one field per option, in the same order as the answer's
	 * parts.
	 */
	private List<EditText> inputEdits;

	@Override
	protected int getViewId() {
		return R.layout.question_input;
	}

	/**
	 * The fields are built on the first call only; later calls return the same view.
	 */
	@Override
	public View getView() {
		// The superclass call comes first, as view is used right after it.
		super.getView();
		if (inputEdits == null) {
			inputEdits = new ArrayList<EditText>();
			List<QuestionOption> options = getSortedOptions();
			// The placeholder option gets no value, so getInputType gives it plain text.
			if (options.isEmpty()) {
				QuestionOption option = new QuestionOption();
				option.setLabel(question.getInputLabel());
				options.add(option);
			}
			ViewGroup container = (ViewGroup) view.findViewById(R.id.view_container);
			LayoutInflater inflater = LayoutInflater.from(activity);
			for (QuestionOption option : options) {
				View row = inflater.inflate(R.layout.list_item_option_input, container, false);
				EditText inputEdit = (EditText) row.findViewById(R.id.edit_input);
				inputEdit.setHint(option.getLabel());
				inputEdit.setInputType(getInputType(option.getValue()));
				container.addView(row);
				inputEdits.add(inputEdit);
			}
		}
		return view;
	}

	private int getInputType(String kind) {
		if (QuestionOption.EMAIL.equals(kind)) {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		} else if (QuestionOption.NUMBER.equals(kind)) {
			// Numbers may have a decimal point and a minus sign.
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
		} else if (QuestionOption.DATE.equals(kind)) {
			return InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;
		} else if (QuestionOption.TIME.equals(kind)) {
			return InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME;
		} else if (QuestionOption.DATETIME.equals(kind)) {
			// No variation, so the keyboard suits both date and time.
			return InputType.TYPE_CLASS_DATETIME;
		}
		// Covers TEXT, null and any unknown kind.
		return InputType.TYPE_CLASS_TEXT;
	}

	@Override
	public String getAnswer() {
		List<String> parts = new ArrayList<String>();
		// With every field empty the result is "" rather than one "|" per extra field; otherwise
		// every field keeps its slot, empty ones too, so part positions match option order.
		boolean answered = false;
		for (EditText inputEdit : inputEdits) {
			String text = inputEdit.getText().toString();
			if (text.length() > 0) {
				answered = true;
			}
			parts.add(AnswerOption.escape(text));
		}
		return answered ? ListUtils.join(parts, AnswerOption.SEPARATOR) : "";
	}

}
