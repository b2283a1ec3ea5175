/*
 * Edits one exercise threshold and saves it through the API. A threshold has three optional
 * criteria: an activity subtype, and two condition/value/day rules. It also holds the delivery
 * channels (notification, SMS, email) and a receiver type with chosen receiver ids. onCreate reads
 * the module, threshold and listener from ShareDataManager and builds the widgets. It then starts
 * an asynchronous receiver fetch and copies the threshold into the widgets. Edits live only in
 * widget text, selected flags and selectedReceivers until getEditingThreshold assembles a new
 * threshold for onAction1 to send. After a successful save the original is updated and the
 * listener is told whether it was added or updated.
 */
package com.lanvitia.cfl.app.exercise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.CCCGResponse;
import com.lanvitia.cfl.api.response.MeasurementThresholdResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.exercise.module.Exercise;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Circle;
import com.lanvitia.cfl.model.Group;
import com.lanvitia.cfl.model.Model;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.model.vital.MeasurementThreshold;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.ListUtils;
import com.lanvitia.cfl.view.FHExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExerciseThresholdEditActivity extends CoreActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	protected Exercise module;
	protected MeasurementThreshold threshold;
	protected ModelListener<MeasurementThreshold> listener;
	protected int userId;
	protected String type;

	protected CheckBox evaluate1Check;
	protected CheckBox evaluate2Check;
	protected CheckBox evaluate3Check;
	protected CheckBox goalCheck;
	protected Button subtypeButton;
	protected Button condition2Button;
	protected EditText value2Edit;
	protected View day2Container;
	protected EditText day2Edit;
	protected Button condition3Button;
	protected EditText value3Edit;
	protected View day3Container;
	protected EditText day3Edit;
	protected Button notificationButton;
	protected Button smsButton;
	protected Button emailButton;
	protected Button receiverTypeButton;
	protected FHExpandableListView receiverList;

	/**
	 * Null until getCCCG answers; onReceiverTypeChanged does nothing while it is null.
	 */
	protected CCCGResponse response;
	protected List<?> receivers;
	/**
	 * Receiver ids kept as strings, e.g. "12", so they match both the comma-split stored ids and
	 * the "" + id form used by the list rows.
	 */
	protected List<String> selectedReceivers = new ArrayList<String>();
	protected LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		module = (Exercise) ShareDataManager.popData("com.lanvitia.cfl.EXERCISE_MODULE");
		threshold = (MeasurementThreshold) ShareDataManager.popData("com.lanvitia.cfl.MEASUREMENT_THRESHOLD");
		listener = (ModelListener<MeasurementThreshold>) ShareDataManager.popData("com.lanvitia.cfl.MODEL_LISTENER");
		// A blank threshold is used for creation; its id of 0 is what onAction1 later reads as an
		// add.
		if(threshold == null) threshold = new MeasurementThreshold();

		if(threshold.getReceiverIds() != null) {
			// receiverIds is a comma-separated string, so "3,12" becomes the entries "3" and "12".
			selectedReceivers.addAll(Arrays.asList(threshold.getReceiverIds().split(",")));
		}
		// userId falls back to 0 when the intent carries no user.
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
		type = getIntent().getStringExtra("com.lanvitia.cfl.USER_NOTIFICATION_TYPE");

		setContentView(getViewId());
		
		setTitleText(module.getTitle() + " " + getString(R.string.threshold));
		setIconResId(module.getIconId());

		// The widget fields are assigned in onInitView, so it must run before updateView, which
		// reads and sets them all.
		onInitView();
		// getReceivers returns before the data arrives, so the receiver list is built by whichever
		// of updateView or the callback runs once response is set.
		getReceivers();
		updateView();
	}

	protected int getViewId() {
		return R.layout.activity_exercise_threshold_edit;
	}

	protected void onInitView() {
		evaluate1Check = (CheckBox) findViewById(R.id.check_evaluate_1);
		evaluate2Check = (CheckBox) findViewById(R.id.check_evaluate_2);
		evaluate3Check = (CheckBox) findViewById(R.id.check_evaluate_3);
		goalCheck = (CheckBox) findViewById(R.id.check_goal);
		subtypeButton = (Button) findViewById(R.id.button_subtype);
		condition2Button = (Button) findViewById(R.id.button_condition_2);
		value2Edit = (EditText) findViewById(R.id.edit_value_2);
		day2Container = findViewById(R.id.container_day_2);
		day2Edit = (EditText) findViewById(R.id.edit_day_2);
		condition3Button = (Button) findViewById(R.id.button_condition_3);
		value3Edit = (EditText) findViewById(R.id.edit_value_3);
		day3Container = findViewById(R.id.container_day_3);
		day3Edit = (EditText) findViewById(R.id.edit_day_3);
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

	boolean isOverall() {
		return false;
	}

	/**
	 * Only onSuccess is handled. On success the response is stored and the list is rebuilt for the
	 * receiver type currently on the button.
	 */
	protected void getReceivers() {
		API.getCCCG(new APIResponseHandler<CCCGResponse>() {

			@Override
			public void onSuccess(CCCGResponse r) {
				response = r;
				onReceiverTypeChanged();
			}

			@Override
			protected Class<CCCGResponse> getResponseClass() {
				return CCCGResponse.class;
			}
		});
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.button_condition_2:
			case R.id.button_condition_3:
				final Button button = (Button) v;
				final String value = button.getText().toString();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// A one-element array lets the anonymous listeners update the index. If the button
				// text is not among G.CONDITIONS the index is negative, and the OK handler treats
				// that as no choice.
				final int[] selectedIndex = new int[] { ArrayUtils.indexOf(G.CONDITIONS, value) };

				builder.setTitle(getString(R.string.condition)).setSingleChoiceItems(G.CONDITIONS, selectedIndex[0], new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedIndex[0] = which;
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if(selectedIndex[0] < 0) return;
						button.setText(G.CONDITIONS[selectedIndex[0]]);
						// Changing the condition can show or hide the matching day field.
						onConditionChanged(button);
					}
				});
				builder.create().show();
				break;
			case R.id.button_subtype:
				builder = new AlertDialog.Builder(this);
				final String[] subtypes = module.getActivityTypes();
				final String subtype = subtypeButton.getText().toString();
				final int[] selectedIndex2 = new int[] { ArrayUtils.indexOf(subtypes, subtype) };

				builder.setTitle(getString(R.string.select_activity_type)).setSingleChoiceItems(subtypes, selectedIndex2[0], new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedIndex2[0] = which;
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if(selectedIndex2[0] < 0) return;
						subtypeButton.setText(subtypes[selectedIndex2[0]]);
					}
				}).setNegativeButton(R.string.cancel, null);
				builder.create().show();
				break;
			case R.id.button_notification:
			case R.id.button_sms:
			case R.id.button_email:
				// The toggled selected state is the value getEditingThreshold saves for that
				// channel.
				v.setSelected(!v.isSelected());
				break;
			case R.id.button_receiver_type:
				final String[] values = new String[] { getString(R.string.care_circle), getString(R.string.care_team), getString(R.string.group), getString(R.string.contact) };
				final Button button2 = (Button) v;
				final String value2 = button2.getText().toString();
				builder = new AlertDialog.Builder(this);
				final int[] selectedIndex3 = new int[] { ArrayUtils.indexOf(values, value2) };
				builder.setTitle(getString(R.string.receiver_type)).setSingleChoiceItems(values, selectedIndex3[0], new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedIndex3[0] = which;
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if(selectedIndex3[0] < 0) return;
						String newValue = values[selectedIndex3[0]];
						// Selected ids belong to one receiver list, so picking a different type,
						// e.g. care circle to group, clears them. Confirming the same type keeps
						// them.
						if(!newValue.equals(value2)) {
							selectedReceivers.clear();
						}
						button2.setText(newValue);
						onReceiverTypeChanged();
					}
				});
				builder.create().show();
				break;
			// Rows of ReceiverListAdapter route their check button here, tagged with the model id.
			// That id is stored as its string form so remove matches it by equals.
			case R.id.button_check:
				Button checkButton = (Button) v;
				checkButton.setSelected(!checkButton.isSelected());

				if(checkButton.isSelected()) {
					selectedReceivers.add("" + checkButton.getTag());
				} else {
					selectedReceivers.remove("" + checkButton.getTag());
				}
				break;
			// Shows the three zone colours and writes the chosen one onto the button.
			case R.id.button_zone_status:
				final String[] values2 = new String[] { getString(R.string.green), getString(R.string.yellow), getString(R.string.red) };
				final Button button3 = (Button) v;
				final String value3 = button3.getText().toString();
				builder = new AlertDialog.Builder(this);
				final int[] selectedIndex4 = new int[] { ArrayUtils.indexOf(values2, value3) };

				builder.setTitle(getString(R.string.zone_status)).setSingleChoiceItems(values2, selectedIndex4[0], new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedIndex4[0] = which;
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						button3.setText(values2[selectedIndex4[0]]);
					}
				});
				builder.create().show();
				break;
		}
	}

	/**
	 * setChecked only fires the listener when the state changes, so onCheckedChanged is called
	 * directly to bring the enabled states in line even when the box was already in that state.
	 */
	protected void updateView() {
		evaluate1Check.setChecked(threshold.isEvaluate());
		onCheckedChanged(evaluate1Check, evaluate1Check.isChecked());
		subtypeButton.setText(threshold.getValue());
		onConditionChanged(subtypeButton);
		evaluate2Check.setChecked(threshold.isEvaluate2());
		onCheckedChanged(evaluate2Check, evaluate2Check.isChecked());
		condition2Button.setText(threshold.getCondition2());
		value2Edit.setText(threshold.getValue2());
		// Integer days are shown by string concatenation, e.g. 3 becomes "3".
		day2Edit.setText("" + threshold.getDay2());
		onConditionChanged(condition2Button);
		evaluate3Check.setChecked(threshold.isEvaluate3());
		onCheckedChanged(evaluate3Check, evaluate3Check.isChecked());
		condition3Button.setText(threshold.getCondition3());
		value3Edit.setText(threshold.getValue3());
		day3Edit.setText("" + threshold.getDay3());
		onConditionChanged(condition3Button);
		SharedPreferences prefs =  getSharedPreferences("com.lanvitia.cfl.PREF_NAME", 0);
		// Appends the stored goal for this module's preference key, or nothing when no value is
		// stored.
		goalCheck.setText(getString(R.string.when_match_goal) + prefs.getString(module.getGoalKey(), ""));
		smsButton.setSelected(threshold.isSms());
		notificationButton.setSelected(threshold.isNotification());
		emailButton.setSelected(threshold.isEmail());
		receiverTypeButton.setText(threshold.getReceiverType());
		// Rebuilds the receiver list only if the receiver response has already arrived.
		onReceiverTypeChanged();
	}

	/**
	 * The day field is only relevant for trend conditions. If condition 2 reads the increase or
	 * decrease label its day container is shown, and any other text hides it.
	 */
	protected void onConditionChanged(Button button) {
		String value = button.getText().toString();

		if(button == condition2Button) {
			day2Container.setVisibility(value.equals(getString(R.string.increase)) || value.equals(getString(R.string.decrease)) ? View.VISIBLE : View.GONE);
		} else if(button == condition3Button) {
			day3Container.setVisibility(value.equals(getString(R.string.increase)) || value.equals(getString(R.string.decrease)) ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The button text is compared with the localized labels. If the text matches none of them,
	 * receivers keeps its previous list. A new adapter is set each time so the list reflects the
	 * current receivers and selection.
	 */
	protected void onReceiverTypeChanged() {
		String receiverType = receiverTypeButton.getText().toString();

		if(response != null) {
			if(getString(R.string.care_circle).equals(receiverType)) {
				receivers = response.getCircles();
			} else if(getString(R.string.care_team).equals(receiverType)) {
				receivers = response.getCareTeams();
			} else if(getString(R.string.group).equals(receiverType)) {
				receivers = response.getGroups();
			} else if(getString(R.string.contact).equals(receiverType)) {
				receivers = response.getContacts();
			}
			receiverList.setAdapter(new ReceiverListAdapter());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the three evaluate boxes register this listener, so the default branch serves
		// evaluate3Check.
		switch (buttonView.getId()) {
			case R.id.check_evaluate_1:
				subtypeButton.setEnabled(isChecked);
				break;
			case R.id.check_evaluate_2:
				condition2Button.setEnabled(isChecked);
				value2Edit.setEnabled(isChecked);
				break;
			default:
				condition3Button.setEnabled(isChecked);
				value3Edit.setEnabled(isChecked);
				break;
		}
	}

	/**
	 * Works on a copy so the original threshold stays unchanged until the server confirms the
	 * save.
	 */
	public MeasurementThreshold getEditingThreshold() {
		MeasurementThreshold editingThreshold = new MeasurementThreshold();
		editingThreshold.copyFrom(threshold);

		editingThreshold.setEvaluate(evaluate1Check.isChecked());
		// Criterion 1 stores the chosen subtype text as both condition and value, with day fixed
		// at 0.
		editingThreshold.setField("subtype");
		editingThreshold.setCondition(subtypeButton.getText().toString());
		editingThreshold.setValue(subtypeButton.getText().toString());
		editingThreshold.setDay(0);
		editingThreshold.setEvaluate2(evaluate2Check.isChecked());

		// When a criterion is unchecked its condition, value and day are not overwritten, so the
		// copied values stay on the threshold alongside evaluate2 = false.
		if(evaluate2Check.isChecked()) {
			editingThreshold.setField2("time");
			editingThreshold.setCondition2(condition2Button.getText().toString());
			editingThreshold.setValue2(value2Edit.getText().toString());

			try {
				// A day that does not parse, e.g. "abc", is ignored and the copied day is kept.
				editingThreshold.setDay2(Integer.parseInt(day2Edit.getText().toString()));
			} catch (Exception e) {
			}
		}

		editingThreshold.setEvaluate3(evaluate3Check.isChecked());

		if(evaluate3Check.isChecked()) {
			editingThreshold.setCondition3(condition3Button.getText().toString());
			editingThreshold.setValue3(value3Edit.getText().toString());

			try {
				editingThreshold.setDay3(Integer.parseInt(day3Edit.getText().toString()));
			} catch (Exception e) {
			}
		}

		editingThreshold.setReceiverType(receiverTypeButton.getText().toString());
		// Joined with commas, the same format onCreate splits when loading.
		editingThreshold.setReceiverIds(ListUtils.join(selectedReceivers, ","));
		editingThreshold.setSms(smsButton.isSelected());
		editingThreshold.setNotification(notificationButton.isSelected());
		editingThreshold.setEmail(emailButton.isSelected());

		return editingThreshold;
	}

	@Override
	public void onAction1() {
		final MeasurementThreshold editingThreshold = getEditingThreshold();

		API.saveExerciseThreshold(isOverall(), userId, type, editingThreshold, new APIResponseHandler<MeasurementThresholdResponse>() {

			@Override
			public void onSuccess(MeasurementThresholdResponse response) {
				// The add/update decision must be read before copyFrom replaces the id with the
				// server's. The else pairs with the inner if, so a null listener gets no call, and
				// otherwise a new threshold triggers onAddModel and an existing one triggers
				// onUpdateModel.
				boolean isAdd = threshold.getId() == 0;
				threshold.copyFrom(response.getThreshold());
				if(listener != null) if(isAdd) listener.onAddModel(threshold);
				else listener.onUpdateModel(threshold);

				alertAndBack(getString(R.string.save_success));
			}

			@Override
			public void onSuccessError(MeasurementThresholdResponse response) {
				alert(getString(R.string.save_fail));
			}

			@Override
			public void onFailure(Throwable error, String response) {
				alert(getString(R.string.save_fail));
			}

			@Override
			protected Class<MeasurementThresholdResponse> getResponseClass() {
				return MeasurementThresholdResponse.class;
			}
		});
	}

	/**
	 * Shows the current receivers as a flat list of group rows with no children. Each row has a
	 * check button and a name label.
	 */
	protected class ReceiverListAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// Reports zero rows until a receiver list has been chosen.
			return receivers == null ? 0 : receivers.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
			ViewHolder viewHolder;

			// A recycled row reuses its ViewHolder stored in the view tag instead of looking the
			// widgets up again.
			if(view == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.list_item_option_select, null);
				viewHolder.checkButton = (Button) view.findViewById(R.id.button_check);
				viewHolder.nameText = (TextView) view.findViewById(R.id.text_label);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			Model value = (Model) receivers.get(groupPosition);
			// The model id goes on the button tag for onClick's button_check case. The selected
			// look comes from whether its string form is in selectedReceivers.
			viewHolder.checkButton.setTag(value.getId());
			viewHolder.checkButton.setSelected(selectedReceivers.contains("" + value.getId()));
			viewHolder.checkButton.setOnClickListener(ExerciseThresholdEditActivity.this);

			// The label depends on the receiver's class: users show their full name, and groups
			// and circles show their name.
			if(value instanceof User) {
				viewHolder.nameText.setText(((User) value).getFullName());
			} else if(value instanceof Group) {
				viewHolder.nameText.setText(((Group) value).getName());
			} else if(value instanceof Circle) {
				viewHolder.nameText.setText(((Circle) value).getName());
			}
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		protected class ViewHolder {
			Button checkButton;
			TextView nameText;
		}
	}
}
