/*
 * A shared screen for charts drawn in a WebView, with start-date, end-date and filter buttons and
 * an optional chart-type button. initView must run after the layout has been set: it finds the
 * widgets, sends their clicks to onClick, turns on JavaScript in the web view and fills in the
 * last seven days as the date range. The date buttons' text holds the chosen range: the date
 * picker parses it and writes the choice back as yyyy-MM-dd. The filter button calls loadWebView,
 * which is empty here and serves as the hook for drawing the chart.
 */
package com.lanvitia.cfl.app.common;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.MyDateUtils;

import java.util.Calendar;
import java.util.Date;

public class ChartActivity extends CoreActivity
        implements View.OnClickListener {
    /**
     * Labels listed in the type picker; the type button's text must equal one of them for it to be
     * preselected.
     */
    protected static final String[] CHART_TYPES = new String[]{"Bar", "Pie"};
    protected WebView webView;
    protected Button startDateButton;
    protected Button endDateButton;
    protected Button filterButton;
    protected Button chartTypeButton;

    protected void loadWebView() {
    }

    protected void initView() {
        webView = (WebView) findViewById(R.id.web_chart);
        startDateButton = (Button) findViewById(R.id.button_date_start);
        endDateButton = (Button) findViewById(R.id.button_date_end);
        filterButton = (Button) findViewById(R.id.button_filter);
        chartTypeButton = (Button) findViewById(R.id.button_chart_type);

        // The start, end and filter buttons are required; only the chart-type button and the web
        // view may be missing from the layout.
        startDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        if (chartTypeButton != null) chartTypeButton.setOnClickListener(this);
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }

        Date today = new Date();
        // one week in milliseconds
        Date weekAgo = new Date(today.getTime() - 7 * MyDateUtils.MILLSECONDS_IN_DAY);
        // Button text is the only place the range is stored, and the date picker reads it back
        // from here.
        startDateButton.setText(MyDateUtils.formatDate(weekAgo, "yyyy-MM-dd"));
        endDateButton.setText(MyDateUtils.formatDate(today, "yyyy-MM-dd"));
    }

    private void showDatePicker(View v) {
        final Button button = (Button) v;
        Date date = MyDateUtils.parseDate(button.getText().toString(), "yyyy-MM-dd");
        // A null parse result falls back to today, so the picker still opens on a real date.
        if (date == null) date = new Date();
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        DatePickerDialog dateDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // monthOfYear counts from zero like Calendar.MONTH, so it can be passed in
                        // unchanged.
                        cal.set(year, monthOfYear, dayOfMonth);
                        button.setText(MyDateUtils.formatDate(cal.getTime(), "yyyy-MM-dd"));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // One method serves both date buttons; the title is chosen by comparing the clicked button
        // with startDateButton.
        dateDialog.setTitle(button == startDateButton ? R.string.start_date : R.string.end_date);
        dateDialog.show();
    }

    private void showTypePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int title = R.string.chart_type;

        // A one-element array lets the anonymous listeners below change the index, because they
        // can only capture final locals.
        final int[] selectedIndex = new int[]{ArrayUtils.indexOf(CHART_TYPES, chartTypeButton.getText().toString())};
        builder.setTitle(title)
                .setSingleChoiceItems(CHART_TYPES, selectedIndex[0],
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex[0] = which;
                            }
                        })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only OK applies the highlighted choice; Cancel leaves the button text as
                        // it was.
                        chartTypeButton.setText(CHART_TYPES[selectedIndex[0]]);
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reached from the filter button; by default it just calls loadWebView.
     */
    protected void onFilterClick() {
        loadWebView();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.button_filter) {
            onFilterClick();
        } else if (viewId == R.id.button_date_start) {
            showDatePicker(startDateButton);
        } else if (viewId == R.id.button_date_end) {
            showDatePicker(endDateButton);
        } else if (viewId == R.id.button_chart_type) {
            showTypePicker();
        }
    }
}
