/*
 * Groups exercise readings into one summed entry per local day and shows each entry as a list row.
 * formatModels walks the loaded readings and adds each one's time and repetitions onto the entry
 * for its day, using startOfLocalDay as the key. It then replaces the inherited models list with
 * those daily entries in sorted order. getItemView binds one daily entry to a recycled row,
 * showing its date, time and repetitions, and hides the per-reading buttons.
 */
package com.lanvitia.cfl.app.exercise;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.model.exercise.BaseExercise;
import com.lanvitia.cfl.util.MyDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ExerciseTotalReadingActivity extends ExerciseReadingActivity {

    @Override
    protected int getViewId() {
        return R.layout.activity_exercise_total_reading;
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup parent, LayoutInflater inflater, BaseExercise model) {

        ReadingViewHolder holder;
        // Rows are recycled. A fresh row is inflated and its views are cached in a
        // ReadingViewHolder stored as the view's tag, and a reused row gets that holder back from
        // its tag, so getTag only works on rows this method built.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_vital_reading, null);
            holder = new ReadingViewHolder();
            holder.checkButton = (Button) view.findViewById(R.id.button_check);
            holder.noteButton = (Button) view.findViewById(R.id.button_note);
            holder.dateText = (TextView) view.findViewById(R.id.text_date);
            holder.valueText1 = (TextView) view.findViewById(R.id.text_value1);
            holder.valueText2 = (TextView) view.findViewById(R.id.text_value2);
            holder.valueText3 = (TextView) view.findViewById(R.id.text_value3);
            view.setTag(holder);
        } else {
            holder = (ReadingViewHolder) view.getTag();
        }

        // A daily sum is not a single reading, so the check and note buttons are hidden, though
        // the note button still carries the model as its tag; valueText3 is left as the layout or
        // an earlier binding set it.
        holder.checkButton.setVisibility(View.GONE);
        // The pattern prints month and day without leading zeros, followed by the four-digit year.
        holder.dateText.setText(MyDateUtils.formatDate(model.getCreatedDate(), "M/d/yyyy"));
        holder.noteButton.setVisibility(View.GONE);
        holder.noteButton.setTag(model);
        holder.valueText2.setVisibility(View.VISIBLE);
        holder.valueText1.setText(getString(R.string.time) + ": " + model.getTime());
        holder.valueText2.setText(getString(R.string.repetition) + ": " + model.getRepetition());
        return view;
    }

    @Override
    protected void formatModels() {
        // Keyed by local day start, so readings on the same local day share one entry.
        Map<Long, BaseExercise> datas = new HashMap<Long, BaseExercise>();
        for (BaseExercise model : models) {
            // Epoch millis of the reading's local midnight. The day boundary is local midnight,
            // not UTC midnight.
            long key = startOfLocalDay(model.getCreatedDate());
            BaseExercise data = datas.get(key);
            if (data == null) {
                data = new BaseExercise();
                // The summed entry is dated at the start of its local day, not at any reading's own
                // time.
                data.setCreatedDate(new Date(key));
                datas.put(key, data);
            }

            // Each reading's time and repetitions add onto its day's entry. For example, two
            // readings on one local day with times 10 and 20 and repetitions 5 and 3 land on the
            // same key and contribute 30 and 8.
            data.setTime(data.getTime() + model.getTime());
            data.setRepetition(data.getRepetition() + model.getRepetition());
        }

        // HashMap iteration order is unspecified, so the entries are copied out and sorted by
        // DateComparator, then reversed so the list runs opposite to the comparator's order.
        models = new ArrayList<BaseExercise>();
        for (BaseExercise data : datas.values()) {
            models.add(data);
        }
        Collections.sort(models, BaseExercise.DateComparator);
        Collections.reverse(models);
    }

    /**
     * Calendar.getInstance uses the device's default time zone. A time of 14:30:12.250 becomes
     * 00:00:00.000 of that same local day, returned as epoch milliseconds.
     */
    private static long startOfLocalDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
