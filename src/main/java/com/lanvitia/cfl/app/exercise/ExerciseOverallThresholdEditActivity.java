/*
 * Edits an overall exercise threshold that has three optional checks: a subtype rule, a time rule
 * with a day count, and a third rule with a count. onInitView binds the widgets and registers this
 * class as their listener, and updateView copies the inherited threshold into them.
 * getEditingThreshold builds a new MeasurementThreshold from the widgets on top of a copy of
 * threshold. onClick handles only the two condition buttons, choosing from G.OVERALL_CONDITIONS,
 * and passes every other view to the base class.
 */
package com.lanvitia.cfl.app.exercise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.model.vital.MeasurementThreshold;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.ListUtils;
import com.lanvitia.cfl.view.FHExpandableListView;

public class ExerciseOverallThresholdEditActivity extends
		ExerciseThresholdEditActivity {

	@Override
	protected int getViewId() {
		return R.layout.activity_exercise_overall_threshold_edit;
	}

	@Override
	protected void onInitView() {
		evaluate1Check = (CheckBox) findViewById(R.id.check_evaluate_1);
		evaluate2Check = (CheckBox) findViewById(R.id.check_evaluate_2);
		evaluate3Check = (CheckBox) findViewById(R.id.check_evaluate_3);

		subtypeButton = (Button) findViewById(R.id.button_subtype);

		condition2Button = (Button) findViewById(R.id.button_condition_2);
		value2Edit = (EditText) findViewById(R.id.edit_value_2);
		// day2Edit is bound to edit_day and day3Edit to edit_count, matching setDay and setCount
		// in getEditingThreshold.
		day2Edit = (EditText) findViewById(R.id.edit_day);

		condition3Button = (Button) findViewById(R.id.button_condition_3);
		value3Edit = (EditText) findViewById(R.id.edit_value_3);
		day3Edit = (EditText) findViewById(R.id.edit_count);

		notificationButton = (Button) findViewById(R.id.button_notification);
		smsButton = (Button) findViewById(R.id.button_sms);
		emailButton = (Button) findViewById(R.id.button_email);

		receiverTypeButton = (Button) findViewById(R.id.button_receiver_type);
		receiverList = (FHExpandableListView) findViewById(R.id.list_expandable_content);

		evaluate1Check.setOnCheckedChangeListener(this);
		evaluate2Check.setOnCheckedChangeListener(this);
		evaluate3Check.setOnCheckedChangeListener(this);

		subtypeButton.setOnClickListener(this);

		condition2Button.setOnClickListener(this);
		condition3Button.setOnClickListener(this);

		notificationButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);

		receiverTypeButton.setOnClickListener(this);

		inflater = LayoutInflater.from(this);
		receiverList.setExpanded(true);
	}

	@Override
	protected void updateView() {

		// setChecked only notifies the listener when the state changes, so onCheckedChanged is
		// called directly to apply the checkbox's effect even when the stored value equals the
		// current state.
		evaluate1Check.setChecked(threshold.isEvaluate());
		onCheckedChanged(evaluate1Check, evaluate1Check.isChecked());
		// Shows the threshold's value, which is the same text getEditingThreshold writes to both
		// condition and value.
		subtypeButton.setText(threshold.getValue());

		evaluate2Check.setChecked(threshold.isEvaluate2());
		onCheckedChanged(evaluate2Check, evaluate2Check.isChecked());
		condition2Button.setText(threshold.getCondition2());
		value2Edit.setText(threshold.getValue2());
		// Concatenation turns the int day and count into field text.
		day2Edit.setText("" + threshold.getDay());

		evaluate3Check.setChecked(threshold.isEvaluate3());
		onCheckedChanged(evaluate3Check, evaluate3Check.isChecked());
		condition3Button.setText(threshold.getCondition3());
		value3Edit.setText(threshold.getValue3());
		day3Edit.setText("" + threshold.getCount());

		smsButton.setSelected(threshold.isSms());
		notificationButton.setSelected(threshold.isNotification());
		emailButton.setSelected(threshold.isEmail());

		receiverTypeButton.setText(threshold.getReceiverType());
		// Runs after the receiver type text is set, so it sees the stored type.
		onReceiverTypeChanged();
	}

	@Override
	boolean isOverall() {
		return true;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.button_condition_2
				|| viewId == R.id.button_condition_3) {
			final Button button = (Button) v;
			String value = button.getText().toString();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// One-element array so the dialog's listeners can update the pick; it is -1 when the
			// button text is not a listed condition.
			final int[] selectedIndex = new int[] { ArrayUtils.indexOf(
					G.OVERALL_CONDITIONS, value) };

			builder.setTitle(getString(R.string.condition))
					.setSingleChoiceItems(G.OVERALL_CONDITIONS,
							selectedIndex[0], new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									selectedIndex[0] = which;
								}
							})
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							// nothing chosen yet when the current text is not in the list
							if (selectedIndex[0] >= 0) {
								// Writes into whichever condition button was tapped, captured as
								// button.
								button.setText(G.OVERALL_CONDITIONS[selectedIndex[0]]);
							}
						}
					});

			builder.create().show();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public MeasurementThreshold getEditingThreshold() {
		MeasurementThreshold editingThreshold = new MeasurementThreshold();

		// Copying first keeps every field this form does not set, including the old values of
		// rules that are unchecked.
		editingThreshold.copyFrom(threshold);
		editingThreshold.setEvaluate(evaluate1Check.isChecked());
		editingThreshold.setField("subtype");
		// The subtype text goes into both condition and value.
		editingThreshold.setCondition(subtypeButton.getText().toString());
		editingThreshold.setValue(subtypeButton.getText().toString());
		
		try{
			// An unparsable entry leaves the copied day in place; for example, a blank field keeps
			// the threshold's old day, while 5 sets 5.
			editingThreshold.setDay(Integer.parseInt(day2Edit.getText().toString()));
		}catch(Exception e){
		}
		try{
			// Same fallback for the count.
			editingThreshold.setCount(Integer.parseInt(day3Edit.getText().toString()));
		}catch(Exception e){
		}

		editingThreshold.setEvaluate2(evaluate2Check.isChecked());
		// When unchecked, field2, condition2 and value2 keep the copied values and only the flag
		// changes.
		if (evaluate2Check.isChecked()) {
			editingThreshold.setField2("time");
			editingThreshold.setCondition2(condition2Button.getText()
					.toString());
			editingThreshold.setValue2(value2Edit.getText().toString());
		}
		
		editingThreshold.setEvaluate3(evaluate3Check.isChecked());
		// No field name is set here for the third rule.
		if (evaluate3Check.isChecked()) {
			editingThreshold.setCondition3(condition3Button.getText()
					.toString());
			editingThreshold.setValue3(value3Edit.getText().toString());
		}
		
		editingThreshold.setReceiverType(receiverTypeButton.getText()
				.toString());
		// selectedReceivers is passed to ListUtils.join with a comma separator to form the stored
		// id string.
		editingThreshold.setReceiverIds(ListUtils.join(selectedReceivers, ","));

		editingThreshold.setSms(smsButton.isSelected());
		editingThreshold.setNotification(notificationButton.isSelected());
		editingThreshold.setEmail(emailButton.isSelected());

		return editingThreshold;
	}
}
