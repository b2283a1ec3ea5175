/*
 * Date option on top of TrackerDropdownView: the dropdown's text is both the shown value and the
 * stored one, parsed to seed a date picker and replaced with the chosen day.
 */
package com.lanvitia.cfl.view.tracker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.lanvitia.cfl.util.MyDateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * A date option. The value is the picked day as yyyy-MM-dd, or empty while none is picked.
 */
public class TrackerDateView extends TrackerDropdownView {

    private static final String FORMAT = "yyyy-MM-dd";

    public TrackerDateView(Context context) {
        super(context);
    }

    /**
     * Opens a date picker on the shown day, or on today when none is shown.
     */
    @Override
    protected void onDropdownClick() {
        final Calendar cal = Calendar.getInstance();
        String value = dropdown.getText().toString();
        // Empty text, or text that yields no date, leaves cal at today, so the picker never opens
        // on a null date.
        Date date = TextUtils.isEmpty(value) ? null : MyDateUtils.parseDate(value, FORMAT);
        if (date != null) {
            cal.setTime(date);
        }
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months start at 0 as Calendar's do, so they pass straight through;
                // the time of day in cal plays no part in the yyyy-MM-dd result.
                cal.set(year, month, day);
                dropdown.setText(MyDateUtils.formatDate(cal.getTime(), FORMAT));
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

}
