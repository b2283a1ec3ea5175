/*
 * Holds one Calendar as the dialog's state: setDate seeds it, showDialog builds fresh pickers from
 * it, and OK writes the picked values back into it before notifyListener reads every part from it.
 * Cancel leaves it untouched, and because OK updates it, showing the dialog again starts from the
 * last chosen moment.
 */
package com.lanvitia.cfl.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.lanvitia.cfl.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog with a date picker and a time picker. OK hands the chosen moment to the listener,
 * split into its parts (month 0-based, as Calendar uses it).
 */
public class DateTimePickerDialog {
    private final Context context;
    private final OnDatetimeSetListener listener;
    /**
     * Starts at the current time, so without setDate the pickers open on now.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * False unless set, giving a 12-hour time picker.
     */
    private boolean is24HourFormat;

    public DateTimePickerDialog(Context context, OnDatetimeSetListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setDate(Date date) {
        // A null date keeps the moment already held.
        if (date != null) {
            calendar.setTime(date);
        }
    }

    public void set24HourFormat(boolean is24HourFormat) {
        this.is24HourFormat = is24HourFormat;
    }

    /**
     * Call set24HourFormat and setDate before this; the pickers read them only here.
     */
    public void showDialog() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HourFormat);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        // Scroll view so both pickers stay reachable on short screens.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);

        new AlertDialog.Builder(context)
                .setView(scrollView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Seconds are set to 0; the picker's month is 0-based like Calendar's, so
                        // it needs no shift.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        notifyListener();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    private void notifyListener() {
        // Without a listener OK only updates the held moment.
        if (listener == null) {
            return;
        }
        Date date = calendar.getTime();
        int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
        // Calendar.HOUR is 0 at noon and midnight, shown as 12: 00:15 gives hour12 12 and AM,
        // 13:05 gives 1 and PM.
        int hour12 = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
        listener.onSet(calendar, date, calendar.get(Calendar.YEAR),
                format(date, "MMMM"), format(date, "MMM"), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), format(date, "EEEE"), format(date, "EEE"),
                hour24, hour12, calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
                hour24 < 12 ? "AM" : "PM");
    }

    private static String format(Date date, String pattern) {
        // US locale, so names come in English whatever the device language, e.g. "March", "Mar",
        // "Wednesday", "Wed".
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public interface OnDatetimeSetListener {
        void onSet(Calendar calendarSelected, Date dateSelected, int year, String monthFullName,
                   String monthShortName, int monthNumber, int day, String weekDayFullName,
                   String weekDayShortName, int hour24, int hour12, int min, int sec, String AM_PM);
    }
}
