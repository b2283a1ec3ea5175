/*
 * Checks the exercise overview's daily figures and the edit screen that logs a reading for one
 * type, with its chosen activity, a favourite activity kept between visits, and goals. Tests enter
 * through My Health and tap a type row's last-reading area to open the edit screen. They set
 * MeterView scales and text fields, save, then resume the overview so it reloads. Expected values
 * are read from list row text and from the backend's stored JSON for each type.
 */
package com.lanvitia.cfl.app.exercise;

import android.app.Activity;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.vital.VitalTestBase;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.MeterView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static com.lanvitia.cfl.AppTestSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bob's exercise overview and logging a reading, with a favourite activity and goals. */
public class ExerciseTest extends VitalTestBase {

    /**
     * The overview activity, kept so a test can resume it or open another row after an edit screen
     * finishes.
     */
    private Activity exercise;

    private Activity overview() {
        exercise = tap(menuEntry("My Health"), R.id.item_exercise);
        return exercise;
    }

    /**
     * Opens the overview again and taps the row's last-reading view, which starts that type's edit
     * screen.
     */
    private Activity edit(String row) {
        row(overview(), R.id.list_content, row, R.id.view_last_reading);
        return AppTestSupport.next(exercise);
    }

    /** Today's minutes and repetitions of each type and in total (Bob's only walk is from 2025). */
    @Test
    public void overviewShowsTodaysExercise() {
        // Rows end in today's date as month/day/year without zero padding, so the expected text is
        // built when the test runs.
        String today = MyDateUtils.formatDate(new Date(), "M/d/yyyy");
        String rows = rows(overview(), R.id.list_content);
        for (String type : new String[] {"Endurance", "Balance", "Strength", "Flexibility", "Total"}) {
            // Every type, Total included, reads zero for today because the only existing reading
            // is older.
            assertTrue(rows, rows.contains(type + "\n0 min.\n0 reps.\n" + today + "\n--\n"));
        }
    }

    /** A reading of each type, the first in detail; each shows in today's minutes and in the total. */
    @Test
    public void logAReadingOfEachType() {
        Activity edit = edit("Endurance");
        // The time meter opens at 30 minutes before anything changes; the delta of 0 makes the
        // comparison exact.
        assertEquals(30, ((MeterView) edit.findViewById(R.id.meter_time)).getScale(), 0);
        AppTestSupport.click(edit, R.id.button_subtype);
        choose("Swimming");
        ok("Swimming");
        ((MeterView) edit.findViewById(R.id.meter_time)).setScale(25);
        ((MeterView) edit.findViewById(R.id.meter_intensity)).setScale(2);
        ((TextView) edit.findViewById(R.id.edit_repetition)).setText("10");
        // The intensity scale of 2 set above is stored as high, as the stored record checked below
        // shows.
        AppTestSupport.click(edit, R.id.button_add);
        ok("Added successfully");
        // Saving closes the edit screen, so the overview must be resumed to show the new totals.
        assertTrue(edit.isFinishing());
        assertTrue(stored("endurance").contains("\"time\":25,\"repetition\":10,"));
        assertTrue(stored("endurance").contains("\"subtype\":\"Swimming\",\"intensity\":\"high\""));
        resume(exercise);
        String[] others = {"Balance", "Strength", "Flexibility"};
        for (int i = 0; i < others.length; i++) {
            row(exercise, R.id.list_content, others[i], R.id.view_last_reading);
            // Balance, Strength and Flexibility get 5, 6 and 7 minutes from the scale 5 + i.
            edit = AppTestSupport.next(exercise);
            ((MeterView) edit.findViewById(R.id.meter_time)).setScale(5 + i);
            AppTestSupport.click(edit, R.id.button_add);
            ok("Added successfully");
            resume(exercise);
        }
        String rows = rows(exercise, R.id.list_content);
        // Total minutes are 25 + 5 + 6 + 7 = 43, and repetitions only the 10 entered for
        // Endurance.
        assertTrue(rows, rows.matches("(?s)Endurance\n25 min.\n10 reps.\n.*Balance\n5 min.\n.*Strength\n6 min.\n.*"
                + "Flexibility\n7 min.\n.*Total\n43 min.\n10 reps.\n.*"));
    }

    /** The favourite activity is the one chosen on the next visit. */
    @Test
    public void favouriteActivity() {
        Activity edit = edit("Balance");
        AppTestSupport.click(edit, R.id.button_favorite);
        choose("Balance walk");
        ok("Balance walk");
        // Finishing the edit screen without saving still keeps the favourite, which the next visit
        // preselects.
        edit.finish();
        row(exercise, R.id.list_content, "Balance", R.id.view_last_reading);
        edit = AppTestSupport.next(exercise);
        assertEquals("Balance walk", ((TextView) edit.findViewById(R.id.button_subtype)).getText().toString());
        AppTestSupport.click(edit, R.id.button_add);
        ok("Added successfully");
        // The preselected activity is the one saved when nothing else is chosen.
        assertTrue(stored("balance").contains("\"subtype\":\"Balance walk\""));
    }

    /** Goals set from the overflow menu head the readings of their type. */
    @Test
    public void goals() {
        AppTestSupport.click(overview(), R.id.title_button_overflow);
        choose("Goals");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_goal_endurance)).setText("150 min. a week");
        // The goals dialog is the latest one shown, and only its endurance goal is filled before
        // confirming.
        ok("Goals");
        row(exercise, R.id.list_content, "Endurance", 0);
        // The goal heads that type's reading list, prefixed with the type name.
        assertTrue(AppTestSupport.texts(AppTestSupport.next(exercise)).contains("Endurance 150 min. a week"));
    }
}
