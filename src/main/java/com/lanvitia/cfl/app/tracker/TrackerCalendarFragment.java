/*
 * Lists a tracker's answers for a date range, taking the user and tracker from TrackerActivity's
 * static fields. loadData requests chart data from the API. A successful response stores its
 * options and answers, while an error response stores empty lists, and both paths rebuild the list
 * adapter. Tapping a row toggles whether its values show, and a long press sends that answer's
 * date to the edit tab. Four buttons choose ranges that all end today.
 */
package com.lanvitia.cfl.app.tracker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.TrackerChartResponse;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.model.tracker.TrackerAnswer;
import com.lanvitia.cfl.model.tracker.TrackerAnswerOption;
import com.lanvitia.cfl.model.tracker.TrackerOption;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.StringUtils;
import com.lanvitia.cfl.view.tab.TabFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrackerCalendarFragment extends TabFragment implements View.OnClickListener {

    private ListView listView;
    /**
     * Used to turn answer option ids into titles and note flags. It is null until the first
     * response arrives.
     */
    private List<TrackerOption> trackerOptions;
    private List<TrackerAnswer> answers;

    @Override
    protected int getViewId() {
        return R.layout.fragment_tracker_calendar;
    }

    @Override
    public void initializeView() {
        Button todayButton = (Button) view.findViewById(R.id.button_today);
        Button weekButton = (Button) view.findViewById(R.id.button_week);
        Button week2Button = (Button) view.findViewById(R.id.button_week_2);
        Button monthButton = (Button) view.findViewById(R.id.button_month);
        todayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        week2Button.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.list_content);
        listView.setAdapter(new CalendarListAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The expanded flag lives on the answer object itself, so rebuilding the adapter
                // shows or hides that row's values.
                TrackerAnswer answer = answers.get(i);
                answer.expanded = !answer.expanded;
                updateListView();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Assumes the host activity is a TrackerActivity.
                TrackerAnswer answer = answers.get(i);
                ((TrackerActivity) getActivity()).gotoEdit(answer.getDate());
                return true;
            }
        });
        // The first load covers just today, with today as both start and end.
        Date today = MyDateUtils.getOffsetDate(Calendar.DATE, 0);
        loadData(today, today);
    }

    /**
     * Both dates are sent as ISO strings, and each response replaces both lists together.
     */
    protected void loadData(Date fromDate, Date toDate) {
        String from = MyDateUtils.formatISO(fromDate);
        String to = MyDateUtils.formatISO(toDate);
        API.getTrackerChartData(TrackerActivity.userId, TrackerActivity.tracker.getId(), from, to, new APIResponseHandler<TrackerChartResponse>() {
            @Override
            public void onSuccess(TrackerChartResponse response) {
                trackerOptions = response.getTrackerOptions();
                answers = response.getAnswers();
                updateListView();
            }

            @Override
            protected Class<TrackerChartResponse> getResponseClass() {
                return TrackerChartResponse.class;
            }

            // Empty lists make the list show zero rows instead of stale results from the previous
            // range.
            @Override
            public void onSuccessError(TrackerChartResponse response) {
                trackerOptions = new ArrayList<>();
                answers = new ArrayList<>();
                updateListView();
            }
        });
    }

    private void updateListView() {
        listView.setAdapter(new CalendarListAdapter());
    }

    protected class CalendarListAdapter extends AbsBaseAdapter {

        private LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        @Override
        public int getCount() {
            // Before the first response, answers is null and the list shows no rows.
            return answers != null ? answers.size() : 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates and caches child views only for a new row. Recycled rows reuse the holder
            // stored in their tag.
            if (view == null) {
                holder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.list_item_tracker_calendar, null);
                holder.dateText = (TextView) view.findViewById(R.id.text_date);
                holder.valueText = (TextView) view.findViewById(R.id.text_value);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            TrackerAnswer answer = answers.get(i);
            holder.dateText.setText(answer.getDateString());
            holder.valueText.setText(getAnswerValue(answer));
            // Values are hidden until the row is tapped and expanded.
            holder.valueText.setVisibility(answer.expanded ? View.VISIBLE : View.GONE);
            return view;
        }
    }

    /**
     * Builds multi-line text. Each answer option whose id matches a known tracker option adds
     * "Title: value", plus a Note line when that option has notes. Options with no match are
     * skipped. A Daily Notes line is always added at the end. For example, options Pain 3 and Mood
     * good give "Pain: 3\nMood: good\nDaily Notes: …". A null answer returns the long-touch hint
     * instead.
     */
    public String getAnswerValue(TrackerAnswer answer) {
        if (answer == null) {
            return "(" + getString(R.string.long_touch_to_edit) + ")";
        }
        String answerValue = "";
        for (TrackerAnswerOption answerOption : answer.getOptions()) {
            TrackerOption trackerOption = getOption(answerOption.getOptionId());
            if (trackerOption != null) {
                // A newline goes only between entries, never before the first.
                if (answerValue.length() > 0) {
                    answerValue += "\n";
                }
                answerValue += trackerOption.getTitle() + ": " + answerOption.getValue();
                if (trackerOption.isHasNote()) {
                    answerValue += "\nNote: " + StringUtils.hominize(answerOption.getNote());
                }
            }
        }
        answerValue += "\nDaily Notes: " + StringUtils.hominize(answer.getNote());
        return answerValue;
    }

    /**
     * Linear search that returns the first option with the given id, or null if none matches.
     */
    private TrackerOption getOption(int id) {
        for (TrackerOption option : trackerOptions) {
            if (option.getId() == id) {
                return option;
            }
        }
        return null;
    }


    @Override
    public void onClick(View view) {
        // Every range ends at the offset-0 date. The start comes from MyDateUtils.getOffsetDate
        // with 0, -7 or -14 days, or -1 month. A view id not listed here loads nothing.
        Date today = MyDateUtils.getOffsetDate(Calendar.DATE, 0);
        Date startDay;
        int id = view.getId();
        if (id == R.id.button_today) {
            startDay = today;
            loadData(startDay, today);
        } else if (id == R.id.button_week) {
            startDay = MyDateUtils.getOffsetDate(Calendar.DATE, -7);
            loadData(startDay, today);
        } else if (id == R.id.button_week_2) {
            startDay = MyDateUtils.getOffsetDate(Calendar.DATE, -14);
            loadData(startDay, today);
        } else if (id == R.id.button_month) {
            startDay = MyDateUtils.getOffsetDate(Calendar.MONTH, -1);
            loadData(startDay, today);
        }
    }


    /**
     * Cached child views for one row, stored as the row view's tag.
     */
    protected class ViewHolder {
        public TextView dateText;
        public TextView valueText;
    }
}
