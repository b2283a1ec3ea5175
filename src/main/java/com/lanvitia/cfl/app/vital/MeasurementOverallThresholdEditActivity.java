/*
 * Edits the overall threshold of a measurement: up to two evaluated fields, a day and count pair,
 * and notification and receiver choices. onInitView binds the widgets and routes their check and
 * click events to this activity. updateView copies the inherited threshold and the measurement's
 * field list into the widgets. getEditingThreshold reads the widgets back into a new
 * MeasurementThreshold that starts from the current threshold's values. The two condition buttons
 * open a single-choice dialog over G.OVERALL_CONDITIONS, and every other click is passed to the
 * parent's onClick.
 */
package com.lanvitia.cfl.app.vital;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Pair;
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

import java.util.List;

public class MeasurementOverallThresholdEditActivity extends MeasurementThresholdEditActivity {
	@Override
	protected int getViewId() {
		return R.layout.activity_vital_overall_threshold_edit;
	}

	@Override
	boolean isOverall() {
		return true;
	}

	@Override
	protected void onInitView() {
		evaluate1Check = (CheckBox)findViewById(R.id.check_evaluate_1);
		evaluate2Check = (CheckBox)findViewById(R.id.check_evaluate_2);
		condition1Button = (Button)findViewById(R.id.button_condition_1);
		condition2Button = (Button)findViewById(R.id.button_condition_2);
		value1Edit = (EditText)findViewById(R.id.edit_value_1);
		value2Edit = (EditText)findViewById(R.id.edit_value_2);
		day1Edit = (EditText)findViewById(R.id.edit_day);
		// The field is named day2Edit but is bound to the count box; getEditingThreshold reads it
		// into setCount, not setDay.
		day2Edit = (EditText)findViewById(R.id.edit_count);
		field2Container = findViewById(R.id.container_field_2);
		notificationButton = (Button)findViewById(R.id.button_notification);
		smsButton = (Button)findViewById(R.id.button_sms);
		emailButton = (Button)findViewById(R.id.button_email);
		receiverTypeButton = (Button)findViewById(R.id.button_receiver_type);
		receiverList = (FHExpandableListView)findViewById(R.id.list_content);
		
		evaluate1Check.setOnCheckedChangeListener(this);
		evaluate2Check.setOnCheckedChangeListener(this);
		condition1Button.setOnClickListener(this);
		condition2Button.setOnClickListener(this);
		notificationButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);
		receiverTypeButton.setOnClickListener(this);
		inflater = LayoutInflater.from(this);
		
		// Expand the list
		receiverList.setExpanded(true);
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.button_condition_1 || id == R.id.button_condition_2) {
			final Button button = (Button)view;
			String value = button.getText().toString();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// A one-element array lets the anonymous listeners below change the selection. It
			// starts at the position of the button's current text in G.OVERALL_CONDITIONS.
			final int[] selectedIndex = new int[] {ArrayUtils.indexOf(G.OVERALL_CONDITIONS, value)};

			builder.setTitle(getString(R.string.condition))
				.setSingleChoiceItems(G.OVERALL_CONDITIONS, selectedIndex[0], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tapping an item only records the choice; the button text changes only
						// when OK is pressed.
						selectedIndex[0] = which;
					}
				})
				.setPositiveButton(R.string.ok, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The index stays at its starting value until an item is tapped, so a
						// negative value leaves the button text as it was.
						if (selectedIndex[0] >= 0) {
							button.setText(G.OVERALL_CONDITIONS[selectedIndex[0]]);
						}
					}
				})
				.setNegativeButton(R.string.cancel, null);

			AlertDialog alert = builder.create();
			alert.show();
		}
		else {
			super.onClick(view);
		}
	}

	@Override
	protected void updateView() {
		System.out.println("count:" + threshold.getCount());
		List<Pair<String, String>> fields = measurement.getFields();

		// Evaluate, field 1
		evaluate1Check.setChecked(threshold.isEvaluate());
		// Each field pair holds a stored key in first and a display label in second. This line
		// needs at least one field; with an empty list get(0) throws IndexOutOfBoundsException.
		evaluate1Check.setText(getString(R.string.evaluate) + " " + fields.get(0).second);
		// Calls the handler directly because setChecked fires the listener only when the state
		// actually changes. This way the widgets that depend on the checkbox are updated on every
		// refresh.
		onCheckedChanged(evaluate1Check, evaluate1Check.isChecked());
		condition1Button.setText(threshold.getCondition());
		value1Edit.setText(threshold.getValue());
		// String concatenation turns the int into text, so a day of 7 shows "7".
		day1Edit.setText("" + threshold.getDay());
		day2Edit.setText("" + threshold.getCount());

		// With a single field the second-field widgets are hidden and their condition and value
		// are not filled in.
		if (fields.size() == 1) {
			evaluate2Check.setVisibility(View.GONE);
			field2Container.setVisibility(View.GONE);			
		}
		else {
			// Evaluate, field 2
			evaluate2Check.setChecked(threshold.isEvaluate2());
			evaluate2Check.setText(getString(R.string.evaluate) + " " + fields.get(1).second);
			onCheckedChanged(evaluate2Check, evaluate2Check.isChecked());
			condition2Button.setText(threshold.getCondition2());
			value2Edit.setText(threshold.getValue2());			
		}

		// Notification
		smsButton.setSelected(threshold.isSms());
		notificationButton.setSelected(threshold.isNotification());
		emailButton.setSelected(threshold.isEmail());
		receiverTypeButton.setText(threshold.getReceiverType());
		// Runs after the receiver-type text is set, so the refresh reads the restored type.
		onReceiverTypeChanged();
	}

	@Override
	MeasurementThreshold getEditingThreshold() {
		List<Pair<String, String>> fields = measurement.getFields();

		// Overall threshold
		MeasurementThreshold overallThreshold = new MeasurementThreshold();
		// Editing a new object leaves the inherited threshold unchanged until the caller uses the
		// result. Settings this screen does not show are carried over by copyFrom.
		overallThreshold.copyFrom(threshold);

		// Field 1
		overallThreshold.setEvaluate(evaluate1Check.isChecked());
		overallThreshold.setField(fields.get(0).first);
		overallThreshold.setCondition(condition1Button.getText().toString());
		overallThreshold.setValue(value1Edit.getText().toString());
		// Empty or non-numeric text, such as "" or "3a", throws NumberFormatException. The
		// exception is swallowed, so the day keeps the value copied from the threshold.
		try{
			overallThreshold.setDay(Integer.parseInt(day1Edit.getText().toString()));
		}catch(Exception e){}
		try{
			overallThreshold.setCount(Integer.parseInt(day2Edit.getText().toString()));
		}catch(Exception e){}

		// Field 2
		overallThreshold.setEvaluate2(evaluate2Check.isChecked());
		// When field 2 is unchecked, its field, condition and value keep the values copied from
		// the threshold.
		if (evaluate2Check.isChecked()) {
			overallThreshold.setField2(fields.get(1).first);
			overallThreshold.setCondition2(condition2Button.getText().toString());
			overallThreshold.setValue2(value2Edit.getText().toString());				
		}

		// Notifications
		overallThreshold.setReceiverType(receiverTypeButton.getText().toString());
		// The selected receivers are stored as one string, joined with "," as the separator.
		overallThreshold.setReceiverIds(ListUtils.join(selectedReceivers, ","));
		overallThreshold.setSms(smsButton.isSelected());
		overallThreshold.setNotification(notificationButton.isSelected());
		overallThreshold.setEmail(emailButton.isSelected());

		return overallThreshold;
	}
}
