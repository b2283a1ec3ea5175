/*
 * Edits a medication's schedule inside the shared schedule form, working on a copy of the
 * UserMedication given to setMedication. setMedication must run before the other methods, since
 * they all read med and schedule; it trims the dates and then calls the base onSetSchedule.
 * updateView writes the copy's fields into the widgets, and updateIntervalView hides the schedule
 * controls when the medication is taken as needed. The interval dialog sets or clears that flag.
 * getMedicationInfo reads the widgets back into the copy and returns it.
 */
package com.lanvitia.cfl.app.medication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.main.ScheduleEditView;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.ViewUtils;

public class MedicationScheduleEditView extends ScheduleEditView {
    protected UserMedication med;
    protected EditText reminderEdit;
    protected TextView titleText;

	@Override
	protected void findViews(Object finder, View containerView)
			throws ViewException {
        titleText = (TextView) ViewUtils.findViewById(finder, R.id.title_text_title);
        reminderEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_reminder_time);
		super.findViews(finder, containerView);
	}

	public MedicationScheduleEditView(Context context, Object object, View view) {
		super(context, object, view);
	}

	@Override
	protected void setupIntervalListener() {
		// The dialog lists G.MEDICATION_INTERVALS. Picking the as_needed label marks the
		// medication as taken as needed and any other interval clears that mark;
		// updateIntervalView then shows or hides the schedule controls.
		intervalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// A one-element array so the anonymous listeners can change the choice; OK without
				// a new pick uses the initial index, or changes nothing when there is none.
				final int[] selectedIndex = {
						ArrayUtils.indexOf(G.MEDICATION_INTERVALS,
								schedule.getInterval()) };
				builder.setTitle(CFLApp.getStr(R.string.interval))
						.setSingleChoiceItems(G.MEDICATION_INTERVALS,
								selectedIndex[0],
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
										String interval = G.MEDICATION_INTERVALS[selectedIndex[0]];
										schedule.setInterval(interval);
										intervalButton.setText(interval);
										if (interval.equals(CFLApp
												.getStr(R.string.as_needed))) {
											med.setTakeAsNeed(true);
										} else {
											med.setTakeAsNeed(false);
										}
										updateIntervalView();
									}
								})
						.setNegativeButton(R.string.cancel, null);
				builder.create().show();
			}
		});
	}

	public void setMedication(UserMedication med) {
        // Edits go to a new UserMedication filled by copyFrom rather than to the caller's
        // instance, and schedule is taken from that copy.
        this.med = new UserMedication();
        this.med.copyFrom(med);
		schedule = this.med.getSchedule();
		schedule.setStartDate(formatDate(schedule.getStartDate()));
		schedule.setEndDate(formatDate(schedule.getEndDate()));
		onSetSchedule();
	}

    public UserMedication getMedicationInfo() {
        // As-needed medications are returned with a null schedule; otherwise the base
        // onGetSchedule is called to collect the form.
        if (med.isTakeAsNeed()) {
            med.setSchedule(null);
        } else {
            super.onGetSchedule();
        }
        // An empty or non-numeric reminder entry throws NumberFormatException, which is caught so
        // the earlier reminder time stays.
        try {
            med.setReminderTime(Integer.parseInt(reminderEdit.getText().toString()));
        } catch (Exception e) {
        }
        med.setNotification(notificationButton.isSelected());
        med.setEmail(emailButton.isSelected());
        med.setSms(smsButton.isSelected());
        return med;
    }

	@Override
	protected void updateView(int timeCount) {
		this.timeCount = timeCount;
        reminderEdit.setText("" + med.getReminderTime());

		if (TextUtils.isEmpty(schedule.getStartDate())) {
			startDateButton.setText(CFLApp.getStr(R.string.not_set));
		} else {
			startDateButton.setText(schedule.getStartDate());
		}

		if (TextUtils.isEmpty(schedule.getEndDate())) {
			endDateButton.setText(CFLApp.getStr(R.string.not_set));
		} else {
			endDateButton.setText(schedule.getEndDate());
		}

        titleText.setText(med.getMedication().getProprietaryName());

        // The as-needed flag overrides whatever interval the schedule holds, so the button and
        // updateIntervalView both see the as_needed label.
        if (med.isTakeAsNeed()) {
            schedule.setInterval(CFLApp.getStr(R.string.as_needed));
        }
		intervalButton.setText(schedule.getInterval());
		// With timeCount 3 the button reads "3x " followed by the day string.
		timesPerDayButton.setText(timeCount + "x " + CFLApp.getStr(R.string.day));

        notificationButton.setSelected(med.isNotification());
        smsButton.setSelected(med.isSms());
        emailButton.setSelected(med.isEmail());

		updateIntervalView();
	}

	@Override
	protected void updateIntervalView() {
		String intervalText = schedule.getInterval();
		// An empty interval also counts as as-needed: the flag is set, the weekday and date views
		// are hidden, and the lists and times-per-day view are refreshed.
		if (TextUtils.isEmpty(intervalText)
				|| CFLApp.getStr(R.string.as_needed).equals(intervalText)) {
            med.setTakeAsNeed(true);
			weekdayView.setVisibility(View.GONE);
			dateView.setVisibility(View.GONE);
			updateDateListView();
			updateWeekdayListView();
			updateTimePerDayView();
		}

        // The flag is checked separately because it can also be true from setMedication or the
        // dialog. Only when it is false does the base class lay out the interval views.
        if (med.isTakeAsNeed()) {
            timesPerDayButton.setVisibility(View.GONE);
            sliderView.setVisibility(View.GONE);
        }else {
            super.updateIntervalView();
        }
	}

	/**
	 * Null or empty gives an empty string, a 19-character value keeps only its first 10
	 * characters, and shorter values pass unchanged.
	 */
	private String formatDate(String date) {
		if (TextUtils.isEmpty(date)) {
			date = "";
		} else if (date.length() > 10) {
			date = date.substring(0, 10);
		}
		return date;
	}
}
