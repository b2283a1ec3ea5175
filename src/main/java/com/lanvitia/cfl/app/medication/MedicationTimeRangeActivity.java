/*
 * Lists five medication time slots and opens the by-time medication screen for one of them, chosen
 * either by a tapped item or by a clock time. Every public entry point ends in the private
 * four-argument goMedicationByTime, which pushes the slot's title, icon and time key into
 * ShareDataManager and then starts MedicationByTimeActivity with the user id as an extra. The
 * slots live in one static list that all instances share and that a static initializer fills once.
 * Its order (morning, noon, evening, bedtime, as-needed) matters, because the Date overload picks
 * slots by position.
 */
package com.lanvitia.cfl.app.medication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MedicationTimeRangeActivity extends CoreActivity implements View.OnClickListener {
    private int userId;

    /**
     * Maps the hour of day of the given date to a slot index: before 10 is morning (0), 10–14 is
     * noon (1), 15–19 is evening (2) and 20–23 is bedtime (3). For example, 14:30 gives
     * HOUR_OF_DAY 14, which falls in [10, 15) and opens index 1.
     */
    public static void goMedicationByTime(final Context context, Date date, boolean newTask, int userId) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        if (hours >= 0 && hours < 10) {
            goMedicationByTime(context, timeRanges.get(0), newTask, userId);
        } else if (hours >= 10 && hours < 15) {
            goMedicationByTime(context, timeRanges.get(1), newTask, userId);
        } else if (hours >= 15 && hours < 20) {
            goMedicationByTime(context, timeRanges.get(2), newTask, userId);
        } else if (hours >= 20 && hours < 24) {
            goMedicationByTime(context, timeRanges.get(3), newTask, userId);
        } else {
            goMedicationByTime(context, timeRanges.get(4), newTask, userId);
        }
    }

    /**
     * Opens the first slot whose viewId equals the given view id, in the current task. If no slot
     * matches, nothing is started.
     */
    public static void goMedicationByTime(final Context context, int timeViewId, final int userId) {
        for (TimeRange timeRange : timeRanges) {
            if (timeRange.viewId == timeViewId) {
                goMedicationByTime(context, timeRange, userId);
                break;
            }
        }
    }

    private static void goMedicationByTime(final Context context, TimeRange timeRange, final int userId) {
        goMedicationByTime(context, timeRange, false, userId);
    }

    /**
     * The shared data is pushed before startActivity so that it is in place when the next screen
     * reads it. newTask adds FLAG_ACTIVITY_NEW_TASK, which Android needs when the context is not
     * an Activity.
     */
    private static void goMedicationByTime(final Context context, TimeRange timeRange, boolean newTask, final int userId) {
        ShareDataManager.pushData("com.lanvitia.cfl.TITLE", timeRange.title);
        ShareDataManager.pushData("com.lanvitia.cfl.ICON_ID", timeRange.iconId);
        ShareDataManager.pushData("com.lanvitia.cfl.TIME", timeRange.time);
        Intent intent = new Intent(context, MedicationByTimeActivity.class);
        intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicationbytime);
        // Falls back to 0 when the caller sent no user id.
        userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
        initializeView();
    }

    @Override
    public void initializeView() {
        View morningItem = findViewById(R.id.item_med_morning);
        morningItem.setOnClickListener(this);
        View noonItem = findViewById(R.id.item_med_noon);
        noonItem.setOnClickListener(this);
        View eveningItem = findViewById(R.id.item_med_evening);
        eveningItem.setOnClickListener(this);
        View bedtimeItem = findViewById(R.id.item_med_bedtime);
        bedtimeItem.setOnClickListener(this);
        View asneedItem = findViewById(R.id.item_med_asneed);
        asneedItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is the key that the id overload matches against TimeRange.viewId.
        goMedicationByTime(this, v.getId(), userId);
    }

    /**
     * The position order here must match the index choices in the Date overload.
     */
    private static List<TimeRange> timeRanges = new ArrayList<>();

    static {
        // Titles come from CFLApp.getStr once, when the class is first loaded, and are then kept
        // as static state.
        timeRanges.add(new TimeRange(R.id.item_med_morning, R.drawable.icon_med_morning, CFLApp.getStr(R.string.morning_7am9am), "morning"));
        timeRanges.add(new TimeRange(R.id.item_med_noon, R.drawable.icon_med_noon, CFLApp.getStr(R.string.noon_11am1pm), "noon"));
        timeRanges.add(new TimeRange(R.id.item_med_evening, R.drawable.icon_med_evening, CFLApp.getStr(R.string.evening_4pm6pm), "evening"));
        timeRanges.add(new TimeRange(R.id.item_med_bedtime, R.drawable.icon_med_bedtime, CFLApp.getStr(R.string.bedtime_9pm11pm), "bedtime"));
        timeRanges.add(new TimeRange(R.id.item_med_asneed, R.drawable.icon_med_asneed, CFLApp.getStr(R.string.as_needed), "asneed"));
    }

    /**
     * Holds one slot: viewId links it to a layout item, iconId and title are handed to the next
     * screen, and time is the key string pushed alongside them.
     */
    private static class TimeRange {
        private int viewId;
        private int iconId;
        private String title;
        private String time;

        public TimeRange(int viewId, int iconId, String title, String time) {
            this.viewId = viewId;
            this.iconId = iconId;
            this.title = title;
            this.time = time;
        }
    }
}
