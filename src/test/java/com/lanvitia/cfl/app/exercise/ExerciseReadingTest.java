/*
 * Works through one exercise type's reading list, the per-day totals across all types, and the
 * chart, all opened from the exercise overview under My Health. Readings are added through the
 * edit screen's time meter. Results are checked on screen by matching the list's row text, and in
 * the backend's stored records. The exercise field keeps the overview so a test can resume it and
 * see totals recomputed after changes made below it.
 */
package com.lanvitia.cfl.app.exercise;

import android.app.Activity;
import android.webkit.WebView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.vital.VitalTestBase;
import com.lanvitia.cfl.view.MeterView;

import org.junit.Test;

import static com.lanvitia.cfl.AppTestSupport.ok;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bob's exercise readings: one type's list with delete, the daily totals, the chart. */
public class ExerciseReadingTest extends VitalTestBase {

    /**
     * Set by readings(); tests that resume the overview or open another type's row need readings()
     * to have run first.
     */
    private Activity exercise;

    /**
     * Opens the overview, taps the named type row and returns the reading list that row starts.
     */
    private Activity readings(String row) {
        exercise = tap(menuEntry("My Health"), R.id.item_exercise);
        row(exercise, R.id.list_content, row, 0);
        return AppTestSupport.next(exercise);
    }

    /**
     * Adds one reading from a list screen, with the meter's scale as the minutes stored, and waits
     * for the success dialog.
     */
    private static void log(Activity from, int minutes) {
        Activity edit = tap(from, R.id.button_add);
        ((MeterView) edit.findViewById(R.id.meter_time)).setScale(minutes);
        AppTestSupport.click(edit, R.id.button_add);
        ok("Added successfully");
    }

    /** Two walks logged today; the first one deleted leaves the second in the list and in today's total. */
    @Test
    public void deleteAReading() {
        Activity readings = readings("Endurance");
        log(readings, 20);
        log(readings, 35);
        // Newest first: the 35-minute walk heads the list, rows end in --, and (?s) lets .* run
        // across each row's remaining lines.
        assertTrue(rows(readings, R.id.list_content).matches("(?s)Select\nActivity: Walking\nTime: 35\n.*--\nSelect\nActivity: Walking\nTime: 20\n.*"));
        row(readings, R.id.list_content, "Time: 20", R.id.button_check);
        AppTestSupport.click(readings, R.id.button_delete);
        ok("Deleted successfully");
        assertFalse(stored("endurance").contains("\"time\":20"));
        // [^-]* up to a final -- allows only one row, so just the 35-minute reading is left.
        assertTrue(rows(readings, R.id.list_content).matches("(?s)Select\nActivity: Walking\nTime: 35\n[^-]*--\n"));
        // Resuming the overview reloads today's sum: 20 + 35 minus the deleted 20 leaves 35
        // minutes.
        resume(exercise);
        assertTrue(rows(exercise, R.id.list_content).startsWith("Endurance\n35 min.\n0 reps."));
        // The older walk appears only once the range widens to six months.
        AppTestSupport.tap(readings, "6 months ago");
        assertTrue(rows(readings, R.id.list_content).contains("Time: 30\n"));
    }

    /** Readings of all types summed per day. */
    @Test
    public void dailyTotals() {
        log(readings("Balance"), 15);
        row(exercise, R.id.list_content, "Flexibility", 0);
        log(AppTestSupport.next(exercise), 10);
        row(exercise, R.id.list_content, "Total", 0);
        Activity totals = AppTestSupport.next(exercise);
        // Today's total adds Balance 15 and Flexibility 10 to 25 minutes; the unmatched third line
        // is the date.
        assertTrue(rows(totals, R.id.list_content).matches("Time: 25\nRepetition: 0\n[^\n]*\n--\n"));
        AppTestSupport.tap(totals, "6 months ago");
        // In the wider range the older walk's 30 minutes stand alone on 5/2/2025.
        assertTrue(rows(totals, R.id.list_content).matches("Time: 30\nRepetition: 0\n5/2/2025\n--\n"));
    }

    /** Columns per activity, by time or by repetitions (Bob's walk had none). */
    @Test
    public void chart() {
        Activity chart = tap(readings("Endurance"), R.id.button_chart);
        // Month 4 is zero-based May, so the range starts 2025-05-01 and takes in the walk of May
        // 2.
        pickDate(chart, R.id.button_date_start, 2025, 4, 1);
        AppTestSupport.click(chart, R.id.button_filter);
        WebView web = chart.findViewById(R.id.view_chart);
        // Date.UTC also counts months from zero, so (2025,4,2) is that same May 2 walk of 30
        // minutes.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("var series = [ {name: \"Walking\",data:[[Date.UTC(2025,4,2),30],]}, ];"));
        AppTestSupport.click(chart, R.id.button_type);
        choose("Repetition");
        ok("Repetition");
        // With repetitions chosen the series list is empty, since the only reading in range has no
        // repetitions.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("var series = [  ];"));
    }
}
