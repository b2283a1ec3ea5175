/*
 * An Android screen for viewing and editing one dated entry of the tracker held in
 * TrackerActivity.tracker. initializeView wires up the buttons and calls getOptions, which asks
 * the API for the tracker's options and any saved answer at the current date. The success callback
 * stores both and rebuilds one input view per option, each filled from the answer's matching
 * value. The update button collects every view's value, every option's note and the daily note
 * into a TrackerAnswer and sends it to the API. Picking a new date reloads the options for that
 * date, and per-option notes are edited in a dialog whose onSave writes back to the option it
 * carries as its tag.
 */
package com.lanvitia.cfl.app.tracker;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.TrackerResponse;
import com.lanvitia.cfl.dialog.MedicationNoteDialog;
import com.lanvitia.cfl.dialog.OnSaveListener;
import com.lanvitia.cfl.model.tracker.TrackerAnswer;
import com.lanvitia.cfl.model.tracker.TrackerAnswerOption;
import com.lanvitia.cfl.model.tracker.TrackerOption;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.DateTimePickerDialog;
import com.lanvitia.cfl.view.tab.TabFragment;
import com.lanvitia.cfl.view.tracker.TrackerCheckbox2View;
import com.lanvitia.cfl.view.tracker.TrackerCheckboxView;
import com.lanvitia.cfl.view.tracker.TrackerChoiceView;
import com.lanvitia.cfl.view.tracker.TrackerColor3View;
import com.lanvitia.cfl.view.tracker.TrackerCombineView;
import com.lanvitia.cfl.view.tracker.TrackerDateView;
import com.lanvitia.cfl.view.tracker.TrackerDrinkView;
import com.lanvitia.cfl.view.tracker.TrackerOptionView;
import com.lanvitia.cfl.view.tracker.TrackerScale4HealthView;
import com.lanvitia.cfl.view.tracker.TrackerScale4TimeView;
import com.lanvitia.cfl.view.tracker.TrackerScale4View;
import com.lanvitia.cfl.view.tracker.TrackerScale5View;
import com.lanvitia.cfl.view.tracker.TrackerSlider10View;
import com.lanvitia.cfl.view.tracker.TrackerSliderView;
import com.lanvitia.cfl.view.tracker.TrackerTimeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for the update, date, tracker help and per-option help buttons, and
 * as the save listener for the note dialog.
 */
public class TrackerEditFragment extends TabFragment implements View.OnClickListener, OnSaveListener {

	private EditText noteText;
	private Button dateButton;
	/**
	 * The date the shown entry belongs to; it is sent both in the options request and in the saved
	 * answer.
	 */
	private Date date;
	private List<TrackerOption> trackerOptions;
	/**
	 * Replaced together with trackerOptions on each successful options response, and null until
	 * the first one arrives.
	 */
	private TrackerAnswer answer;
	/**
	 * Kept in step with the container's children, in option order, because updateTracker reads
	 * values from this list rather than from the layout.
	 */
	private List<TrackerOptionView> optionViews = new ArrayList<TrackerOptionView>();
	private LinearLayout container;

	@Override
	public void initializeView() {
		super.initializeView();
		// The current time is filled in only when no date is set yet, so a date chosen earlier
		// survives the view being built again.
		if (date == null) {
			date = new Date();
		}
		container = (LinearLayout) view.findViewById(R.id.view_container);
		View noteView = view.findViewById(R.id.view_note);

		dateButton = (Button) view.findViewById(R.id.button_date);
		dateButton.setText(MyDateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss"));

		noteText = (EditText) view.findViewById(R.id.edit_note);

		Button helpButton = (Button) view.findViewById(R.id.button_tracker_help);
		helpButton.setOnClickListener(this);

		if (TrackerActivity.tracker.isHasNote()) {
			noteView.setVisibility(View.VISIBLE);
		} else {
			noteView.setVisibility(View.GONE);
		}

		TextView titleText = (TextView) view.findViewById(R.id.text_title);
		titleText.setText(TrackerActivity.tracker.getName());

		Button updateButton = (Button) view.findViewById(R.id.button_update);
		updateButton.setOnClickListener(this);
		dateButton.setOnClickListener(this);
		// Options load asynchronously, so the container stays empty until the response arrives.
		getOptions();
	}

	/**
	 * Needs initializeView to have run first, because dateButton is used here.
	 */
	public void setPendingDate(Date date) {
		this.date = date;
		dateButton.setText(MyDateUtils.formatDate(this.date, "yyyy-MM-dd HH:mm:ss"));
		getOptions();
	}

	private void pickDate() {

		// The calendar starts from the current date so that fields the picker does not set keep
		// their earlier values.
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		DateTimePickerDialog datetimeDialog = new DateTimePickerDialog(getActivity(),new DateTimePickerDialog.OnDatetimeSetListener() {
					@Override
					public void onSet(Calendar calendarSelected,
							Date dateSelected, int year, String monthFullName,
							String monthShortName, int monthNumber, int date,
							String weekDayFullName, String weekDayShortName,
							int hour24, int hour12, int min, int sec,
							String AM_PM) {
						// Only year through minute are overwritten; seconds and milliseconds stay
						// from the previous date, so a previous 10:15:42 with 14:30 picked gives
						// 14:30:42.
						cal.set(year, monthNumber, date, hour24, min);
						
						dateButton.setText(MyDateUtils.formatDate(cal.getTime(), "yyyy-MM-dd HH:mm:ss"));
						// The entry of the newly picked date is loaded in place of the shown one.
						setPendingDate(cal.getTime());

					}
				});
		datetimeDialog.setDate(date);
		datetimeDialog.set24HourFormat(true);
		datetimeDialog.showDialog();  

	}

	private void updateOptionViews() {

		// Both lists are cleared so a reload replaces the old views instead of appending to them.
		optionViews.clear();
		container.removeAllViews();
		if (trackerOptions != null) {
			for (TrackerOption trackerOption : trackerOptions) {
				TrackerOptionView optionView = null;
				// Types are matched by exact, case-sensitive string. An unknown type creates no
				// view, so that option is neither shown nor included when saving.
				if ("Slider".equals(trackerOption.getType())) {
					optionView = new TrackerSliderView(getActivity());
				}
				else if ("Slider 10".equals(trackerOption.getType())) {
					optionView = new TrackerSlider10View(getActivity());
				}
				else if ("Scale 4 Rate".equals(trackerOption.getType())) {
					optionView = new TrackerScale4View(getActivity());
				}
				else if ("Combine".equals(trackerOption.getType())) {
					optionView = new TrackerCombineView(getActivity());
				}
				
				else if ("Drink".equals(trackerOption.getType())) {
					optionView = new TrackerDrinkView(getActivity());
				}
				else if ("Scale 4 Health".equals(trackerOption.getType())) {
					optionView = new TrackerScale4HealthView(getActivity());
				}
				else if ("Scale 4 Time".equals(trackerOption.getType())) {
					optionView = new TrackerScale4TimeView(getActivity());
				}
				else if ("Scale 5 Agree".equals(trackerOption.getType())) {
					optionView = new TrackerScale5View(getActivity());
				}
				else if ("Checkbox".equals(trackerOption.getType())) {
					optionView = new TrackerCheckboxView(getActivity());
				}
				else if ("Checkbox 2".equals(trackerOption.getType())) {
					optionView = new TrackerCheckbox2View(getActivity());
				}
				
				else if ("Date".equals(trackerOption.getType())) {
					optionView = new TrackerDateView(getActivity());
				}
				else if ("Time".equals(trackerOption.getType())) {
					optionView = new TrackerTimeView(getActivity());
				}
				else if ("Choice".equals(trackerOption.getType())) {
					optionView = new TrackerChoiceView(getActivity());
				}
				else if ("Color 3".equals(trackerOption.getType())) {
					optionView = new TrackerColor3View(getActivity());
				}
				
			
				
				if (optionView != null) {
					optionView.setTrackerOption(trackerOption);
					// The option is set before the value, and getAnswerValue also copies any
					// stored note onto the option.
					optionView.setValue(getAnswerValue(trackerOption));
					container.addView(optionView);
					optionViews.add(optionView);

					Button helpButton = optionView.getHelpButton();
					if (trackerOption.isHasNote()) {
						// The tag lets onClick find which option's note to edit.
						helpButton.setTag(trackerOption);
						helpButton.setOnClickListener(this);
						helpButton.setVisibility(View.VISIBLE);
					} else {
						helpButton.setVisibility(View.GONE);
					}

				}

			}

			// With no answer, the date has no daily note yet.
			noteText.setText(answer != null ? answer.getNote() : "");
		}

	}

	/**
	 * Returns the stored value for this option, or an empty string when there is no answer or no
	 * matching option id. A stored note is copied to the option, which the note dialog and
	 * updateTracker read.
	 */
	private String getAnswerValue(TrackerOption trackerOption) {
		// The first answer option with a matching id wins. Later duplicates are ignored.
		if (answer != null && answer.getOptions() != null) {
			for (TrackerAnswerOption answerOption : answer.getOptions()) {
				if (answerOption.getOptionId() == trackerOption.getId()) {
					trackerOption.setNote(answerOption.getNote());
					return answerOption.getValue();
				}
			}
		}

		return "";
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_tracker_edit;
	}

	private void getOptions() {
		// The request carries the current date and the device's UTC offset. Results arrive only in
		// onSuccess.
		API.getTrackerOptions(TrackerActivity.userId,
				TrackerActivity.tracker.getId(), date,
				MyDateUtils.getUTCOffset(),
				new APIResponseHandler<TrackerResponse>() {
					@Override
					public void onSuccess(TrackerResponse response) {
						trackerOptions = response.getTrackerOptions();
						answer = response.getAnswer();
						// Views are rebuilt only on success; any other outcome leaves the previous
						// views and data in place.
						updateOptionViews();
					}

					@Override
					protected Class<TrackerResponse> getResponseClass() {
						return TrackerResponse.class;
					}
				});
	}

	private void updateTracker() {
		List<TrackerAnswerOption> options = new ArrayList<TrackerAnswerOption>();
		// One answer option per shown view, in display order.
		for (TrackerOptionView optionView : optionViews) {
			TrackerAnswerOption answerOption = new TrackerAnswerOption();
			answerOption.setOptionId(optionView.getTrackerOption().getId());
			answerOption.setValue(optionView.getValue());
			// The note comes from the option, which holds either the loaded note or one saved
			// through the dialog.
			answerOption.setNote(optionView.getTrackerOption().getNote());
			options.add(answerOption);
		}

		TrackerAnswer trackerAnswer = new TrackerAnswer();
		trackerAnswer.setTrackerId(TrackerActivity.tracker.getId());
		trackerAnswer.setDate(date);
		trackerAnswer.setUtcOffset(MyDateUtils.getUTCOffset());
		// The daily note is sent even when the note view is hidden; its text is then whatever
		// updateOptionViews loaded, or empty.
		trackerAnswer.setNote(noteText.getText().toString());
		trackerAnswer.setOptions(options);

		API.updateTracker(TrackerActivity.userId, trackerAnswer,
				new APIResponseHandler<APIResponse>() {
					@Override
					public void onSuccess(APIResponse response) {
						alert(getString(R.string.update_success));
					}

					@Override
					public void onSuccessError(APIResponse response) {
						// A response the API handler reports as a failure gets its own message,
						// separate from success.
						alert(getString(R.string.update_fail));
					}

					@Override
					protected Class<APIResponse> getResponseClass() {
						return APIResponse.class;
					}
				});
	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();
		// Buttons are told apart by view id. In this screen, button_help is handled as a
		// per-option help button whose tag was set in updateOptionViews.
		if (vid == R.id.button_update) {
			updateTracker();
		} else if (vid == R.id.button_date) {
			pickDate();
		} else if (vid == R.id.button_tracker_help) {
			alertHtml(TrackerActivity.tracker.getDescription());
		} else if (vid == R.id.button_help) {
			TrackerOption trackerOption = (TrackerOption) view.getTag();
			MedicationNoteDialog dialog = new MedicationNoteDialog(
					getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setListener(this);
			dialog.setTag(trackerOption);
			// The dialog opens with the option's current note so it can be edited rather than
			// retyped.
			dialog.setNote(trackerOption.getNote());
			dialog.show();
		}
	}

	@Override
	public void onSave(Dialog dialog, String name) {
		// The cast holds because, in this class, the listener is registered only on
		// MedicationNoteDialog instances.
		MedicationNoteDialog medicationNoteDialog = (MedicationNoteDialog) dialog;

		TrackerOption trackerOption = (TrackerOption) medicationNoteDialog
				.getTag();
		// The note is stored only on the option and reaches the server only when the update button
		// is pressed.
		trackerOption.setNote(name);
		medicationNoteDialog.dismiss();
	}
}
