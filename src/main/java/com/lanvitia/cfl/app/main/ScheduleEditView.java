/*
 * Binds a schedule-editing form and converts between a UserNotification and the form's widgets.
 * setUserNotification copies the given notification and reads its timings into slider handles,
 * selected weekdays or free-text dates. updateView and updateIntervalView then fill the buttons
 * and show the panel that matches the interval. Dialog and list listeners edit the shared fields
 * schedule, timeCount, weekdays, dates and weekdayListener in place. getUserNotificationInfo
 * reverses the process, pairing every chosen date with every chosen time, so setUserNotification
 * must run before it and before the interval dialog is used.
 */
package com.lanvitia.cfl.app.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.common.CheckButtonListener;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.core.AbsTextWatcher;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.model.Schedule;
import com.lanvitia.cfl.model.Timing;
import com.lanvitia.cfl.model.UserNotification;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.ViewUtils;
import com.lanvitia.cfl.view.HandleParam;
import com.lanvitia.cfl.view.TimeSlider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScheduleEditView {
	protected Context context;

	// view
	protected Button notificationButton;
	protected Button smsButton;
	protected Button emailButton;
	protected TimeSlider sliderView;
	protected View weekdayView;
	protected View dateView;
	protected Button startDateButton;
	protected Button endDateButton;
	protected Button intervalButton;
	protected Button timesPerDayButton;
	protected Button clearWeekdayButton;
	protected Button selectWeekdayButton;
	protected Button clearDateButton;
	protected Button addDateButton;
	protected ListView weekdayListView;
	protected ListView dateListView;
	protected CheckButtonListener weekdayListener = new CheckButtonListener();
	protected Schedule schedule;
	protected String[] weekdays = G.WEEKDAYS;
	protected List<String> dates = new ArrayList<String>();
	protected UserNotification userNotification;
	protected Map<EditText, TextWatcher> watchers = new HashMap<EditText, TextWatcher>();
	protected int timeCount;

	/**
	 * Looks up all widgets and wires their listeners. If a lookup throws ViewException, the trace
	 * is printed and the object is still returned, with the fields after the failing lookup left
	 * unset.
	 */
	public ScheduleEditView(Context context, Object viewFinder, View containerView) {
		this.context = context;
		try {
			findViews(viewFinder, containerView);
		} catch (ViewException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every widget is resolved through ViewUtils.findViewById on viewFinder before setupListeners
	 * runs, because setupListeners calls setters on each of these fields.
	 */
	protected void findViews(Object viewFinder, View containerView) throws ViewException {
		notificationButton = (Button) ViewUtils.findViewById(viewFinder, R.id.button_notification);
		smsButton = (Button) ViewUtils.findViewById(viewFinder, R.id.button_sms);
		emailButton = (Button) ViewUtils.findViewById(viewFinder, R.id.button_email);
		sliderView = (TimeSlider) ViewUtils.findViewById(viewFinder, R.id.slider_time);
		sliderView.setContainerView(containerView);
		weekdayView = ViewUtils.findViewById(viewFinder, R.id.view_weekday);
		dateView = ViewUtils.findViewById(viewFinder, R.id.view_date);
		startDateButton = (Button) ViewUtils.findViewById(viewFinder, R.id.button_date_start);
		endDateButton = (Button) ViewUtils.findViewById(viewFinder, R.id.button_date_end);
		intervalButton = (Button) ViewUtils.findViewById(viewFinder, R.id.button_interval);
		timesPerDayButton = (Button) ViewUtils.findViewById(viewFinder, R.id.button_per_day);
		clearWeekdayButton = (Button) ViewUtils.findViewById(viewFinder, R.id.button_clear_weekday);
		selectWeekdayButton = (Button) ViewUtils.findViewById(viewFinder, R.id.button_select_weekday);
		clearDateButton = (Button) ViewUtils.findViewById(viewFinder, R.id.button_clear_date);
		addDateButton = (Button) ViewUtils.findViewById(viewFinder, R.id.button_add_date);
		weekdayListView = (ListView) ViewUtils.findViewById(viewFinder, R.id.list_weekday);
		dateListView = (ListView) ViewUtils.findViewById(viewFinder, R.id.list_date);
		weekdayListView.setDividerHeight(0);
		dateListView.setDividerHeight(0);

		setupListeners();
	}

	protected void setupListeners() {
		startDateButton.setOnClickListener(new DateListener());
		endDateButton.setOnClickListener(new DateListener());

		timesPerDayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// A one-element array lets the inner item listener change the choice it shares
				// with the OK listener. The starting index is found by rebuilding the button
				// label, e.g. timeCount 2 gives "2x " followed by the day string.
				final int[] selectedIndexes = new int[] { ArrayUtils.indexOf(G.TIMES_PER_DAY, timeCount + "x " + CFLApp.getStr(R.string.day)) };
				builder.setTitle(CFLApp.getStr(R.string.times_per_day)).setSingleChoiceItems(G.TIMES_PER_DAY, selectedIndexes[0], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedIndexes[0] = which;
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						String timePerDay = G.TIMES_PER_DAY[selectedIndexes[0]];
						timesPerDayButton.setText(timePerDay);
						// Only the first character is parsed as the count, so an entry beginning
						// "3x" yields 3. Cancelling leaves timeCount and the slider unchanged.
						timeCount = Integer.parseInt(timePerDay.substring(0, 1));
						updateTimePerDayView();
					}
				}).setNegativeButton(R.string.cancel, null);
				builder.create().show();
			}
		});

		View.OnClickListener notifyListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each channel button toggles its own selected state, which
				// getUserNotificationInfo later reads as that channel's on/off flag.
				v.setSelected(!v.isSelected());
			}
		};
		notificationButton.setOnClickListener(notifyListener);
		smsButton.setOnClickListener(notifyListener);
		emailButton.setOnClickListener(notifyListener);

		clearWeekdayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weekdayListener.clearSelection();
				updateWeekdayListView();
			}
		});
		selectWeekdayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects every row of the weekday array currently shown, which updateIntervalView
				// switches between G.WEEKDAYS and G.WEEKDAYS2.
				for (int i = 0; i < weekdays.length; i++) {
					weekdayListener.addSelectedPosition(i);
				}
				updateWeekdayListView();
			}
		});
		clearDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows are backed by dates, so rows are removed or added by changing that list and
				// then rebuilding the adapter.
				dates.clear();
				updateDateListView();
			}
		});
		addDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank row starts as an empty string and, unless edited, is saved as an empty
				// date.
				dates.add("");
				updateDateListView();
			}
		});

		setupIntervalListener();
	}

	protected void setupIntervalListener() {
		intervalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// Starts on the schedule's current interval. As in the times-per-day dialog, the
				// choice is applied only on OK.
				final int[] selectedIndexes = new int[] { ArrayUtils.indexOf(G.SCHEDULE_INTERVALS, schedule.getInterval()) };
				builder.setTitle(CFLApp.getStr(R.string.interval)).setSingleChoiceItems(G.SCHEDULE_INTERVALS, selectedIndexes[0], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedIndexes[0] = which;
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						String interval = G.SCHEDULE_INTERVALS[selectedIndexes[0]];
						// The interval is written to schedule at once, before any save, so
						// updateIntervalView and a later onGetSchedule both use the new value.
						schedule.setInterval(interval);
						intervalButton.setText(interval);
						updateIntervalView();
					}
				}).setNegativeButton(R.string.cancel, null);
				builder.create().show();
			}
		});
	}

	public void setUserNotification(UserNotification userNotification) {
		// A new UserNotification receives copyFrom of the argument, and this instance is the one
		// later edited and returned by getUserNotificationInfo.
		this.userNotification = new UserNotification();
		this.userNotification.copyFrom(userNotification);
		schedule = this.userNotification.getSchedule();
		onSetSchedule();
	}

	protected void onSetSchedule() {
		// Handles are collected in a set, so times that compare equal as HandleParam give one
		// handle, in the order first seen. The handle count is capped at 4.
		Set<HandleParam> ts = new LinkedHashSet<HandleParam>();
		// ds is a HashSet, so each date appears once however many times it carries. For example,
		// Monday at 08:00 and at 10:00 gives one selected Monday and two handles.
		Set<String> ds = new HashSet<String>();
		for (Timing t : schedule.getTimings()) {
			ts.add(new HandleParam(t.getTime(), R.drawable.slider_handle));
			ds.add(t.getDate());
		}
		int c = ts.size();
		c = c > 4 ? 4 : c;

		// Timing dates are weekday names for weekly intervals and free-text dates for monthly and
		// yearly ones. Each kind is mapped back to the list that edits it, emptied first.
		weekdayListener.clearSelection();
		dates.clear();
		String interval = schedule.getInterval();
		if (CFLApp.getStr(R.string.every_week).equals(interval)) {
			for (String d : ds) {
				weekdayListener.addSelectedPosition(ArrayUtils.indexOf(G.WEEKDAYS, d));
			}
		} else if (CFLApp.getStr(R.string.every_2_weeks).equals(interval)) {
			for (String d : ds) {
				weekdayListener.addSelectedPosition(ArrayUtils.indexOf(G.WEEKDAYS2, d));
			}
		} else if (CFLApp.getStr(R.string.every_month).equals(interval)
			|| CFLApp.getStr(R.string.every_year).equals(interval)) {
			// Monthly and yearly dates enter the editable list in the set's iteration order. For
			// an every-day schedule both lists stay empty.
			dates.addAll(ds);
		}
		// The slider receives every collected handle, while updateView receives the capped count,
		// which becomes timeCount.
		sliderView.updateSteps(ts);
		updateView(c);
	}

	public UserNotification getUserNotificationInfo() {
		// onGetSchedule writes timings and start and end dates into schedule, which was obtained
		// from this userNotification, before the three channel flags are set.
		onGetSchedule();
		userNotification.setNotification(notificationButton.isSelected());
		userNotification.setSms(smsButton.isSelected());
		userNotification.setEmail(emailButton.isSelected());
		return userNotification;
	}

	protected void onGetSchedule() {
		String interval = schedule.getInterval();
		List<String> times = getTimes();
		List<String> dates = new ArrayList<String>();
		if (CFLApp.getStr(R.string.every_day).equals(interval)) {
			// A single empty date lets an every-day schedule still get one timing per chosen time,
			// e.g. 3 times give 3 timings.
			dates.add("");
		} else if (CFLApp.getStr(R.string.every_week).equals(interval) || CFLApp.getStr(R.string.every_2_weeks).equals(interval)) {
			// Selected positions index the array that updateIntervalView last chose, so the stored
			// names follow the weekly or two-weekly list. For example, two days and 3 times give 6
			// timings.
			for (int i : weekdayListener.getSelectedPositions()) {
				dates.add(weekdays[i]);
			}
		} else if (CFLApp.getStr(R.string.every_month).equals(interval) || CFLApp.getStr(R.string.every_year).equals(interval)) {
			// The editable list itself is used, blank rows included. For an interval that matches
			// none of these branches, the list stays empty and schedule ends with no timings.
			dates = this.dates;
		}
		schedule.setTimings(getTimings(dates, times));
		schedule.setStartDate(getDateText(startDateButton));
		schedule.setEndDate(getDateText(endDateButton));
	}

	/**
	 * Reverses updateView's labelling: the not-set text is stored as an empty string, and any
	 * other label is stored as shown.
	 */
	private String getDateText(Button button) {
		String text = button.getText().toString();
		return CFLApp.getStr(R.string.not_set).equals(text) ? "" : text;
	}

	protected List<String> getTimes() {
		List<String> times = new ArrayList<String>();
		// Only the first timeCount handles are read, so the slider must hold at least that many;
		// updateTimePerDayView requests that count via setHandleCount. For example, step 5 gives
		// 5*30+360 = 510 minutes, which is 08:30.
		List<Integer> steps = sliderView.getHandleSteps().subList(0, timeCount);
		for (int step : steps) {
			// each slider step is 30 minutes, starting at 06:00
			int time = step * 30 + 360;
			int hour = time / 60;
			int minute = time % 60;
			times.add(String.format("%02d:%02d", hour, minute));
		}
		return times;
	}

	/**
	 * Builds the cross product with dates as the outer loop, so timings are grouped by date. An
	 * empty dates or times list gives an empty result.
	 */
	protected List<Timing> getTimings(List<String> dates, List<String> times) {
		List<Timing> timing = new ArrayList<Timing>();
		for (String d : dates) {
			for (String t : times) {
				Timing tm = new Timing();
				tm.setDate(d);
				tm.setTime(t);
				timing.add(tm);
			}
		}
		return timing;
	}

	/**
	 * timeCount is set here, before updateIntervalView, because its updateTimePerDayView sizes the
	 * slider from it. Empty start or end dates show the not-set label, which getDateText turns
	 * back into an empty string.
	 */
	protected void updateView(int timePerDay) {
		timeCount = timePerDay;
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
		intervalButton.setText(schedule.getInterval());
		timesPerDayButton.setText(timeCount + "x " + CFLApp.getStr(R.string.day));
		notificationButton.setSelected(userNotification.isNotification());
		smsButton.setSelected(userNotification.isSms());
		emailButton.setSelected(userNotification.isEmail());
		updateIntervalView();
	}

	protected void updateIntervalView() {
		String interval = schedule.getInterval();
		// Both panels are hidden first and at most one is shown again, so every-day or any
		// unmatched interval shows neither. weekdays is switched before updateWeekdayListView, so
		// the rebuilt list and later saves use the matching names.
		weekdayView.setVisibility(View.GONE);
		dateView.setVisibility(View.GONE);
		timesPerDayButton.setVisibility(View.VISIBLE);
		sliderView.setVisibility(View.VISIBLE);
		if (CFLApp.getStr(R.string.every_week).equals(interval)) {
			weekdays = G.WEEKDAYS;
			weekdayView.setVisibility(View.VISIBLE);
		} else if (CFLApp.getStr(R.string.every_2_weeks).equals(interval)) {
			weekdays = G.WEEKDAYS2;
			weekdayView.setVisibility(View.VISIBLE);
		} else if (CFLApp.getStr(R.string.every_month).equals(interval)) {
			dateView.setVisibility(View.VISIBLE);
		} else if (CFLApp.getStr(R.string.every_year).equals(interval)) {
			dateView.setVisibility(View.VISIBLE);
		}
		// All three refreshes run whatever the interval, so hidden lists are still rebuilt from
		// the current state.
		updateDateListView();
		updateWeekdayListView();
		updateTimePerDayView();
	}

	protected void updateTimePerDayView() {
		sliderView.setHandleCount(timeCount);
		timesPerDayButton.setText(timeCount + "x " + CFLApp.getStr(R.string.day));
	}

	protected void updateDateListView() {
		// The watcher map is emptied whenever a new adapter is installed, so rows bound by the new
		// adapter get fresh watchers.
		watchers.clear();
		dateListView.setAdapter(new DateListAdapter());
	}

	protected void updateWeekdayListView() {
		weekdayListView.setAdapter(new WeekdayListAdapter());
	}

	/**
	 * Shows one row per entry of the current weekdays array. Each check button carries its
	 * position as a tag and the shared weekdayListener, and its checked state is redrawn from
	 * getSelectedPositions on every bind.
	 */
	protected class WeekdayListAdapter extends AbsBaseAdapter {
		protected LayoutInflater layoutInflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return weekdays.length;
		}

		@Override
		public View getView(int position, View itemView, ViewGroup parent) {
			if (itemView == null) {
				itemView = layoutInflater.inflate(R.layout.list_item_weekday, null);
			}
			TextView weekdayText = (TextView) itemView.findViewById(R.id.text_weekday);
			Button checkButton = (Button) itemView.findViewById(R.id.button_check);
			weekdayText.setText(weekdays[position]);
			checkButton.setTag(position);
			checkButton.setOnClickListener(weekdayListener);
			checkButton.setSelected(weekdayListener.getSelectedPositions().contains(position));
			return itemView;
		}
	}

	/**
	 * Shows one editable row per entry of dates, and typing writes straight back into that list.
	 */
	protected class DateListAdapter extends AbsBaseAdapter {
		protected LayoutInflater layoutInflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return dates.size();
		}

		@Override
		public View getView(int position, View itemView, ViewGroup parent) {
			if (itemView == null) {
				itemView = layoutInflater.inflate(R.layout.list_item_date, null);
			}
			final EditText dateEdit = (EditText) itemView.findViewById(R.id.edit_date);
			// Watchers are kept per EditText, so a recycled row reuses its single watcher instead
			// of stacking another on each bind. An existing watcher is detached before the row is
			// refilled.
			TextWatcher watcher = watchers.get(dateEdit);
			if (watcher == null) {
				watcher = new AbsTextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// The position is read from the tag when the text changes, not captured at
						// creation, so a recycled row writes to the entry it currently shows.
						int position = ((Integer) dateEdit.getTag()).intValue();
						dates.set(position, dateEdit.getText().toString());
					}
				};
				watchers.put(dateEdit, watcher);
			} else {
				dateEdit.removeTextChangedListener(watcher);
			}
			// The tag and text are set before the watcher is added, so filling the row does not
			// write back.
			dateEdit.setTag(position);
			dateEdit.setText(dates.get(position));
			dateEdit.addTextChangedListener(watcher);
			return itemView;
		}
	}

	protected class DateListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			final Button button = (Button) view;
			// When parseDate returns null, the picker opens on the current date.
			Date d = MyDateUtils.parseDate(button.getText().toString(), "yyyy-MM-dd");
			if (d == null) {
				d = new Date();
			}
			final Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based like Calendar.MONTH, so the values pass
					// straight through. Only the button text changes here; onGetSchedule reads it
					// when saving.
					cal.set(year, monthOfYear, dayOfMonth);
					button.setText(MyDateUtils.formatDate(cal.getTime(), "yyyy-MM-dd"));
				}
			}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
			// One listener class serves both buttons, so the title is picked by comparing the
			// clicked button by identity.
			dateDialog.setTitle(button == startDateButton ? CFLApp.getStr(R.string.start_date) : CFLApp.getStr(R.string.end_date));
			dateDialog.show();
		}
	}
}
