/*
 * Exercises the caree's blood pressure reading list: adding, checking and deleting readings,
 * deleting with nothing checked, and the chart. The seed holds two blood pressure readings, and
 * the list's default date window leaves both of them out. readings() keeps the vitals overview in
 * a field, so the overview's last reading can be checked after a delete. add() sets only systolic
 * before saving, so the other fields keep the edit screen's starting values.
 */
package com.lanvitia.cfl.app.vital;

import android.app.Activity;
import android.webkit.WebView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.view.MeterView;

import org.junit.Test;

import static com.lanvitia.cfl.AppTestSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bob's blood pressure readings: the list by date window, delete, chart. */
public class VitalReadingTest extends VitalTestBase {

    private Activity vitals;

    private Activity readings() {
        vitals = tap(menuEntry("My Health"), R.id.item_vital);
        row(vitals, R.id.list_content, "BP", 0);
        return AppTestSupport.next(vitals);
    }

    private static void add(Activity readings, int systolic) {
        Activity edit = tap(readings, R.id.button_add);
        ((MeterView) edit.findViewById(R.id.meter_systolic)).setScale(systolic);
        AppTestSupport.click(edit, R.id.button_add);
        ok("Added successfully");
    }

    /** A reading added and deleted again leaves the one before it as the last reading. */
    @Test
    public void deleteTheNewestReading() {
        Activity readings = readings();
        // The list starts empty although two seed readings are stored (see
        // deleteWithNothingSelected), so they fall outside the default window.
        assertEquals("", rows(readings, R.id.list_content));
        add(readings, 150);
        // Checks the row's checkbox rather than tapping the row itself, which would open the
        // reading.
        row(readings, R.id.list_content, "Systolic: 150", R.id.button_check);
        AppTestSupport.click(readings, R.id.button_delete);
        ok("Deleted successfully");
        assertFalse(stored("bloodpressure").contains("\"systolic\":150"));
        assertEquals("", rows(readings, R.id.list_content));
        resume(vitals);
        // Once the new reading is deleted, the overview falls back to the newest seed reading,
        // 134/85.
        assertTrue(rows(vitals, R.id.list_content).contains("BP\n134/85\n"));
        // Widening the window brings in both seed readings, newest first, each row ending with the
        // "--" separator.
        AppTestSupport.tap(readings, "6 months ago");
        assertTrue(rows(readings, R.id.list_content).matches("(?s)Select\nSystolic: 134\n.*--\nSelect\nSystolic: 128\n.*--\n"));
    }

    /** Delete with no reading checked says so and deletes nothing. */
    @Test
    public void deleteWithNothingSelected() {
        AppTestSupport.click(readings(), R.id.button_delete);
        ok("No reading selected");
        // Nothing was checked, so both seed readings are still stored.
        assertEquals(2, backend.stored("bloodpressure").size());
    }

    /** Two readings added one after the other both stay as saved, and both can be deleted. */
    @Test
    public void twoReadingsInARow() {
        Activity readings = readings();
        add(readings, 150);
        add(readings, 160);
        row(readings, R.id.list_content, "Systolic: 150", R.id.button_check);
        row(readings, R.id.list_content, "Systolic: 160", R.id.button_check);
        AppTestSupport.click(readings, R.id.button_delete);
        ok("Deleted successfully");
        // Both new readings were checked and deleted, leaving only the two seed readings.
        assertEquals(2, backend.stored("bloodpressure").size());
    }

    /** The chart over May 2025 draws Bob's two readings. */
    @Test
    public void chart() {
        Activity chart = tap(readings(), R.id.button_chart);
        // The month passed is zero-based, as in DatePicker, and Date.UTC in the expected series is
        // zero-based too, so both use 4. Only the start date is set.
        pickDate(chart, R.id.button_date_start, 2025, 4, 1);
        AppTestSupport.click(chart, R.id.button_filter);
        // Reads the HTML page last loaded into the chart's WebView, which the shadow records.
        String page = shadowOf((WebView) chart.findViewById(R.id.view_chart)).getLastLoadDataWithBaseURL().data;
        // Points are listed newest first as [time, systolic] pairs, each followed by a comma.
        assertTrue(page, page.contains("{name: \"Systolic\",data:[[Date.UTC(2025,4,2,8,30,0),134],[Date.UTC(2025,4,1,8,30,0),128],]}"));
    }
}
