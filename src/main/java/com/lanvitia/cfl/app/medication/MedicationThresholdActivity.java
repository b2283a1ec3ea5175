/*
 * Edits the alert threshold of one UserMedication: whether it is enabled, its notification, SMS
 * and email channels, and who receives it. The medication arrives through ShareDataManager, and
 * the saved threshold and the possible receivers are then fetched in parallel. Receivers are
 * grouped by a type chosen from four labels. The receiver list shows the matching list from the
 * CCCG response, and the checked ids are kept as strings in selectedReceivers. onAction1 builds a
 * copy from the widgets, joins the ids with commas and saves it.
 */
package com.lanvitia.cfl.app.medication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.CCCGResponse;
import com.lanvitia.cfl.api.response.MedicationThresholdResponse;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Circle;
import com.lanvitia.cfl.model.Group;
import com.lanvitia.cfl.model.MedicationThreshold;
import com.lanvitia.cfl.model.Model;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.ListUtils;
import com.lanvitia.cfl.view.FHExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MedicationThresholdActivity extends CoreActivity implements
		View.OnClickListener {
	/**
	 * The threshold as loaded or last saved; getEditingThreshold copies it, so fields this screen
	 * does not show are kept.
	 */
	private MedicationThreshold threshold;
	private UserMedication userMedication;

	private CheckBox enableCheck;
	private Button notificationButton;
	private Button smsButton;
	private Button emailButton;
	private Button receiverTypeButton;

	private FHExpandableListView receiverList;
	/**
	 * Ids of the checked receivers, as strings. getThreshold fills it from the comma-separated
	 * ids, and getEditingThreshold joins it back.
	 */
	private List<String> selectedReceivers = new ArrayList<String>();
	/**
	 * Circles, care teams, groups or contacts from the CCCG response, depending on the receiver
	 * type.
	 */
	private List<?> receivers;
	private LayoutInflater inflater;
	private CCCGResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_threshold);
		// The medication is read from ShareDataManager under this key; without one there is
		// nothing to edit, so the activity finishes.
		userMedication = (UserMedication) ShareDataManager
				.popData("com.lanvitia.cfl.USER_MEDICATION");
		if (userMedication == null) {
			finish();
			return;
		}

		// Gives getEditingThreshold a base object even if getThreshold never succeeds.
		if (threshold == null) {
			threshold = new MedicationThreshold();
		}

		enableCheck = (CheckBox) findViewById(R.id.check_enabled);
		notificationButton = (Button) findViewById(R.id.button_notification);
		smsButton = (Button) findViewById(R.id.button_sms);
		emailButton = (Button) findViewById(R.id.button_email);
		receiverTypeButton = (Button) findViewById(R.id.button_receiver_type);
		receiverList = (FHExpandableListView) findViewById(R.id.list_content);

		notificationButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);
		receiverTypeButton.setOnClickListener(this);

		inflater = LayoutInflater.from(this);
		receiverList.setExpanded(true);

		// Either request may answer first, and onReceiverTypeChanged runs after each one. The list
		// follows the saved type only once the threshold has set the button text and the CCCG
		// response is present.
		getThreshold();
		getReceivers();
	}

	private void getThreshold() {
		API.getUserMedicationThreshold(userMedication.getId(),
				new APIResponseHandler<MedicationThresholdResponse>() {
					@Override
					public void onSuccess(MedicationThresholdResponse response) {
						threshold = response.getThreshold();
						if (threshold.getReceiverIds() != null) {
							// Stored ids such as "3,7" become the entries "3" and "7".
							selectedReceivers.addAll(Arrays
									.asList(threshold.getReceiverIds()
											.split(",")));
						}
						updateView();
					}

					@Override
					public void onSuccessError(
							MedicationThresholdResponse response) {
						// On error a default threshold is kept and updateView is not called, so
						// the widgets keep the values from the layout.
						threshold = new MedicationThreshold();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						threshold = new MedicationThreshold();
					}

					@Override
					protected Class<MedicationThresholdResponse> getResponseClass() {
						return MedicationThresholdResponse.class;
					}
				});
	}

	private void getReceivers() {
		// Only onSuccess is overridden; the response is kept for every later change of receiver
		// type.
		API.getCCCG(new APIResponseHandler<CCCGResponse>() {
			@Override
			public void onSuccess(CCCGResponse cccgResponse) {
				response = cccgResponse;
				onReceiverTypeChanged();
			}

			@Override
			protected Class<CCCGResponse> getResponseClass() {
				return CCCGResponse.class;
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_notification || id == R.id.button_sms
				|| id == R.id.button_email) {
			// The three channel buttons are toggles; their selected state is read only when
			// saving.
			v.setSelected(!v.isSelected());
		} else if (id == R.id.button_receiver_type) {
			final String[] values = new String[] { getString(R.string.care_circle),
					getString(R.string.care_team),
					getString(R.string.group), getString(R.string.contact) };
			final Button button = (Button) v;
			final String value = button.getText().toString();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final int[] selectedIndex = { ArrayUtils.indexOf(values, value) };
			builder.setTitle(getString(R.string.receiver_type))
					.setSingleChoiceItems(values, selectedIndex[0],
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									selectedIndex[0] = which;
								}
							})
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface,
										int which) {
									if (selectedIndex[0] < 0) {
										return;
									}
									String newValue = values[selectedIndex[0]];
									// Switching to another type clears the selection, since the
									// ids belong to the previous list; choosing the same type
									// keeps it.
									if (!newValue.equals(value)) {
										selectedReceivers.clear();
									}
									button.setText(newValue);
									onReceiverTypeChanged();
								}
							}).setNegativeButton(R.string.cancel, null);
			builder.create().show();
		} else if (id == R.id.button_check) {
			// Receiver check buttons carry the model id as their tag, set in getGroupView. The id
			// is stored as text, so tag 42 adds or removes "42".
			Button checkButton = (Button) v;
			checkButton.setSelected(!checkButton.isSelected());
			if (checkButton.isSelected()) {
				selectedReceivers.add(checkButton.getTag() + "");
			} else {
				selectedReceivers.remove(checkButton.getTag() + "");
			}
		}
	}

	private void updateView() {
		// Setting the type button's text before onReceiverTypeChanged lets the receiver list
		// follow the saved type.
		enableCheck.setChecked(threshold.isEnabled());
		smsButton.setSelected(threshold.isSms());
		notificationButton.setSelected(threshold.isNotification());
		emailButton.setSelected(threshold.isEmail());
		receiverTypeButton.setText(threshold.getReceiverType());
		onReceiverTypeChanged();
	}

	private void onReceiverTypeChanged() {
		String receiverType = receiverTypeButton.getText().toString();
		// Until getCCCG answers, no adapter is set. A type matching none of the four labels keeps
		// the previous receivers list.
		if (response != null) {
			if (getString(R.string.care_circle).equals(receiverType)) {
				receivers = response.getCircles();
			} else if (getString(R.string.care_team).equals(receiverType)) {
				receivers = response.getCareTeams();
			} else if (getString(R.string.group).equals(receiverType)) {
				receivers = response.getGroups();
			} else if (getString(R.string.contact).equals(receiverType)) {
				receivers = response.getContacts();
			}
			// A new adapter on each change makes the list show the current receivers with the
			// current selection.
			receiverList.setAdapter(new ReceiverListAdapter());
		}
	}

	public MedicationThreshold getEditingThreshold() {
			// The widgets' values go onto a copy, so threshold itself changes only after a
			// successful save.
			MedicationThreshold newThreshold = new MedicationThreshold();
			newThreshold.copyFrom(threshold);
			newThreshold.setEnabled(enableCheck.isChecked());
			newThreshold.setSms(smsButton.isSelected());
			newThreshold.setNotification(notificationButton.isSelected());
			newThreshold.setEmail(emailButton.isSelected());
			newThreshold.setReceiverType(receiverTypeButton.getText().toString());
		// Selected ids "3" and "7" are saved as "3,7".
		newThreshold.setReceiverIds(ListUtils.join(selectedReceivers, ","));
			return newThreshold;
	}

	@Override
	public void onAction1() {
		final MedicationThreshold editingThreshold = getEditingThreshold();
		API.saveUserMedicationThreshold(userMedication.getId(),
				editingThreshold,
				new APIResponseHandler<MedicationThresholdResponse>() {

					@Override
					public void onSuccess(
							MedicationThresholdResponse response) {
						// The saved values are copied into threshold only at this point; on
						// failure only an alert is shown and threshold keeps its earlier state.
						MedicationThresholdActivity.this.threshold.copyFrom(editingThreshold);
						alertAndBack(getString(R.string.save_success));
					}

					@Override
					public void onSuccessError(
							MedicationThresholdResponse response) {
						alert(getString(R.string.save_fail));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						alert(getString(R.string.save_fail));
					}

					@Override
					protected Class<MedicationThresholdResponse> getResponseClass() {
						return MedicationThresholdResponse.class;
					}

				});
	}

	/**
	 * Shows each receiver as a group row with a check button and a name; there are no children.
	 */
	private class ReceiverListAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// Zero rows until a receiver type has matched one of the four labels.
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
		public View getGroupView(int groupPosition, boolean expanded,
				View view, ViewGroup gp) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater
						.inflate(R.layout.list_item_option_select, null);
				holder.checkButton = (Button) view
						.findViewById(R.id.button_check);
				holder.nameText = (TextView) view.findViewById(R.id.text_label);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			Model value = (Model) receivers.get(groupPosition);
			// The tag carries the id to onClick. The selected state is restored from
			// selectedReceivers because rows are reused.
			holder.checkButton.setTag(value.getId());
			holder.checkButton.setSelected(selectedReceivers.contains(value
					.getId() + ""));
			holder.checkButton
					.setOnClickListener(MedicationThresholdActivity.this);

			// Users show their full name, while groups and circles show their name.
			if (value instanceof User) {
				holder.nameText.setText(((User) value).getFullName());
			} else if (value instanceof Group) {
				holder.nameText.setText(((Group) value).getName());
			} else if (value instanceof Circle) {
				holder.nameText.setText(((Circle) value).getName());
			}

			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View view, ViewGroup gp) {
			return null;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		private class ViewHolder {
			TextView nameText;
			Button checkButton;
		}
	}
}
