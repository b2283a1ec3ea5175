/*
 * Renders a question's options as a selectable list, with an optional last row for free text, and
 * turns the selection into an answer, a score and a branching logic. initialize builds a sorted
 * copy of the options and may append a placeholder for the input row. getView then wraps the
 * ListView in a SelectionIdListView whose adapter calls getItemView for each row. The EditText
 * reports edits back through the TextWatcher callbacks into inputValue, which getAnswer reads
 * together with the selected models. initialize must run before getView, because the adapter reads
 * options.
 */
package com.lanvitia.cfl.survey.questiontype;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.SelectionIdListView;
import com.lanvitia.cfl.app.common.SelectionListView;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.model.AnswerOption;
import com.lanvitia.cfl.model.Question;
import com.lanvitia.cfl.model.QuestionLogic;
import com.lanvitia.cfl.model.QuestionOption;
import com.lanvitia.cfl.util.ListUtils;
import com.lanvitia.cfl.util.ListViewUtils;
import com.lanvitia.cfl.util.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultipleSelectQuestionType extends QuestionType implements
		TextWatcher, View.OnFocusChangeListener {

	/**
	 * Sorted copy of the question's options; when input is allowed, its last entry is the
	 * placeholder, so position options.size()-1 is the input row.
	 */
	protected List<QuestionOption>					options;
	protected ListView								listView;
	protected SelectionIdListView<QuestionOption>	selectionListView;
	LayoutInflater									inflater;
	/**
	 * Text typed into the input row, updated by afterTextChanged; null until the first edit.
	 */
	protected String								inputValue;

	@Override
	public View getView() {
		// super.getView inflates the layout only on the first call, but the list setup and the
		// selection wrapper below are rebuilt on every call.
		super.getView();
		listView = (ListView) view.findViewById(R.id.list_content);
		inflater = LayoutInflater.from(activity);
		listView.setDividerHeight(0);
		selectionListView = new SelectionIdListView<QuestionOption>(listView,
				getSelectionType());
		selectionListView.setAdapter(new OptionListAdapter(), this.options);
		return view;
	}

	public class OptionListAdapter extends AbsBaseAdapter {

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			return getItemView(index, convertView, parent);
		}
	}

	@Override
	protected int getViewId() {
		return R.layout.question_multiple_select;
	}

	@Override
	public void initialize(Question question, Activity activity) {
		super.initialize(question, activity);
		this.options = getOptions();
		addFakeOptionIfNeed();
	}

	// Appends a placeholder option that is rendered as the free-text input row
	protected void addFakeOptionIfNeed() {
		// The placeholder is added after sorting, so it always stays last, which getItemView
		// relies on.
		if (this.question.isAllowInput()) {
			QuestionOption fakeOption = new QuestionOption();
			fakeOption.setId(Integer.MAX_VALUE);
			fakeOption.setLabel("~");
			fakeOption.setValue("~");
			this.options.add(fakeOption);
		}
	}

	protected class InputViewHolder {
		EditText editInput;
	}

	protected class ViewHolder {
		TextView	labelText;
		Button		checkButton;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing the input row in single-selection mode drops any chosen option, so getAnswer in
		// the single-choice subclass falls back to the typed text.
		if ((v instanceof EditText) && hasFocus
				&& this.getSelectionType() == SelectionListView.SINGLE) {
			ListViewUtils.deselectAll(listView);
			selectionListView.clearSelection();
		}
	}

	public View getItemView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The last position is the input row only when input is allowed; for example, three
		// options plus the placeholder make position 3 the EditText.
		if (question.isAllowInput() && position == options.size() - 1) {
			InputViewHolder holder;
			// Input rows and option rows share one adapter, so a recycled view is reused only when
			// its tag holder matches the kind of row.
			if (convertView == null
					|| !(convertView.getTag() instanceof InputViewHolder)) {
				view = inflater.inflate(R.layout.list_item_option_input, null);
				holder = new InputViewHolder();
				holder.editInput = (EditText) view
						.findViewById(R.id.edit_input);
				view.setTag(holder);
			} else {
				holder = (InputViewHolder) convertView.getTag();
			}
			holder.editInput.setHint(question.getInputLabel());
			holder.editInput.setText(inputValue);
			// Removing before adding keeps a recycled EditText from holding this watcher twice.
			holder.editInput.removeTextChangedListener(this);
			holder.editInput.addTextChangedListener(this);
			holder.editInput.setOnFocusChangeListener(this);
		} else {
			ViewHolder holder;
			if (convertView == null
					|| !(convertView.getTag() instanceof ViewHolder)) {
				view = inflater.inflate(R.layout.list_item_option_select, null);
				holder = new ViewHolder();
				holder.labelText = (TextView) view
						.findViewById(R.id.text_label);
				holder.checkButton = (Button) view
						.findViewById(R.id.button_check);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			QuestionOption option = options.get(position);
			holder.labelText.setText(option.getLabel());
			// Each button carries its position as a tag and shares the selection list's single
			// click listener; the selected state is set again on every bind because views are
			// recycled.
			holder.checkButton.setTag(Integer.valueOf(position));
			holder.checkButton.setBackgroundResource(getCheckButtonIcon(position));
			holder.checkButton.setOnClickListener(selectionListView
					.getOnClickListener());
			holder.checkButton.setSelected(selectionListView.isSelected(position));

		}
		return view;
	}

	/**
	 * Same icon for every row; subclasses override this to vary the icon by position.
	 */
	protected int getCheckButtonIcon(int position) {
		return R.drawable.circle_gray_prasinous;
	}


	protected int getSelectionType() {
		return SelectionListView.MULTIPLE;
	}

	/**
	 * Copies before sorting, so the question's own list keeps its order and does not receive the
	 * placeholder.
	 */
	protected List<QuestionOption> getOptions() {
		List<QuestionOption> options = new ArrayList<QuestionOption>();
		options.addAll(question.getOptions());
		Collections.sort(options, QuestionOption.OrderComparator);
		return options;
	}

	@Override
	public QuestionLogic getLogic(int currentScore) {
		QuestionLogic logic = null;
		List<QuestionLogic> logics = question.getLogics();
		if (logics != null && logics.size() != 0) {
			Collections.sort(logics, QuestionLogic.OrderComparator);
			List<QuestionOption> options = selectionListView
					.getSelectedModels();
			// With no selection or several, neither match is tried, so the default logic applies.
			if (options != null && options.size() == 1) {
				QuestionOption option = options.get(0);
				for (QuestionLogic l : logics) {
					if (option.getLabel() != null
							&& option.getLabel().equals(l.getValue())) {
						logic = l;
						break;
					}
				}
				if (logic == null) {
					int score = NumberUtils.safeParseInt(option.getValue(), 0);
					for (QuestionLogic l : logics) {
						if (l.matchScore(currentScore + score)) {
							logic = l;
							break;
						}
					}
				}
			}
			if (logic == null) {
				logic = getDefaultLogic();
			}
		}
		return logic;
	}

	@Override
	public String getAnswer() {
		List<QuestionOption> selectedOptions = selectionListView
				.getSelectedModels();
		if (selectedOptions != null) {
			Collections.sort(selectedOptions, QuestionOption.OrderComparator);
		}
		// Labels are escaped and joined with "|" in option order, with the typed text last; for
		// example, A and B selected with input "x" give A|B|x.
		List<String> options = new ArrayList<String>();
		for (QuestionOption o : selectedOptions) {
			options.add(AnswerOption.escape(o.getLabel()));
		}
		// Null or empty input adds nothing, so an untouched input row leaves no trailing
		// separator.
		if (!TextUtils.isEmpty(inputValue)) {
			options.add(AnswerOption.escape(inputValue));
		}
		return ListUtils.join(options, "|");
	}

	@Override
	public int getScore() {
		int score = 0;
		List<QuestionOption> selectedOptions = selectionListView
				.getSelectedModels();
		// Only a lone selection scores, its value parsed as an int with 0 when unparseable;
		// several selections score 0.
		if (selectedOptions != null && selectedOptions.size() == 1) {
			Collections.sort(selectedOptions, QuestionOption.OrderComparator);
			QuestionOption o = selectedOptions.get(0);
			score = NumberUtils.safeParseInt(o.getValue(), 0);
		}
		return score;
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Stores each edit, so getAnswer sees the current text even after the row view is recycled.
	 */
	public void afterTextChanged(Editable s) {
		inputValue = s.toString();
	}
}
