/*
 * Time option on TrackerDropdownView: the dropdown's text holds the value, parsed to seed a time
 * picker and overwritten with the picked hour and minute.
 */
package com.lanvitia.cfl.view.tracker;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TimePicker;

import com.lanvitia.cfl.util.MyDateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * A time-of-day option. The value is the picked time as HH:mm (24-hour), or empty while none is
 * picked.
 */
public class TrackerTimeView extends TrackerDropdownView {

    private static final String FORMAT = "HH:mm";

    public TrackerTimeView(Context context) {
        super(context);
    }

    /**
     * Opens a 24-hour time picker on the shown time, or on now when none is shown.
     */
    @Override
    protected void onDropdownClick() {
        final Calendar cal = Calendar.getInstance();
        String value = dropdown.getText().toString();
        // With no text, or text that yields no date, the picker opens on the current time.
        Date date = TextUtils.isEmpty(value) ? null : MyDateUtils.parseDate(value, FORMAT);
        if (date != null) {
            cal.setTime(date);
        }
        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // HOUR_OF_DAY takes 0 to 23, matching the 24-hour picker, and only the hour and
                // minute reach the HH:mm text, so the date part of cal does not matter.
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                dropdown.setText(MyDateUtils.formatDate(cal.getTime(), FORMAT));
            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
    }

}
