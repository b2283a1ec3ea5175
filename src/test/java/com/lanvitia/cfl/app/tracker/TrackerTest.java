/*
 * Drives the tracker screens as a signed-in user. Setup opens the tracker list from the account
 * menu, and each test opens one tracker by name, sets its option views and saves. It then checks
 * the result through the calendar, the graph, the help dialog or the backend. Options are reached
 * by their index in view_container, so the tests follow the order in which each tracker lays out
 * its options. The local click taps several buttons in one option and settles once, and pick ticks
 * list-dialog items by label. stored and chart read back the saved entry and the generated chart
 * page.
 */
package com.lanvitia.cfl.app.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.TrackerResponse;
import com.lanvitia.cfl.app.main.MenuActivity;
import com.lanvitia.cfl.model.tracker.TrackerAnswer;
import com.lanvitia.cfl.model.tracker.TrackerAnswerOption;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.ChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.lanvitia.cfl.AppTestSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alice opens My Account → My Tracker from the side menu and works with her trackers. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest extends AppTestSupport.WithBackend {
    /**
     * The list screen that setup reaches; open() searches its grid.
     */
    private TrackerListActivity list;

    @Before
    public void start() {
        MenuActivity menu = AppTestSupport.login("alice");
        // My Account is tapped before My Tracker, which the menu lists under it.
        AppTestSupport.menuEntry(menu, "My Account");
        list = (TrackerListActivity) AppTestSupport.menuEntry(menu, "My Tracker");
    }

    @Test
    public void theListShowsEveryTrackerOfTheUser() {
        String shown = AppTestSupport.texts(list);
        // The shown text is passed as the failure message, so a failing run prints what the list
        // did show.
        assertTrue(shown, shown.contains("Mood") && shown.contains("Sleep") && shown.contains("Daily check"));
    }

    @Test
    public void everyOptionViewIsSetAndTheDaysEntryIsSaved() {
        TrackerActivity tracker = open("Daily check");
        click(option(tracker, 0), R.id.button_dropdown);
        pick("Okay");
        click(option(tracker, 1), R.id.button_dropdown);
        pick("Cough", "Headache");
        // Three increments on option 2 must save as 1.5, and four on option 3 must save as 5.
        click(option(tracker, 2), R.id.button_inc, R.id.button_inc, R.id.button_inc);
        click(option(tracker, 3), R.id.button_inc, R.id.button_inc, R.id.button_inc, R.id.button_inc);
        click(option(tracker, 4), R.id.button_scale_3);
        // A scale choice plus two increments must save as 2-Healthy; option 6 likewise pairs a
        // dropdown with three increments, saved as 3-Tea.
        click(option(tracker, 5), R.id.button_scale_3, R.id.button_inc, R.id.button_inc);
        click(option(tracker, 6), R.id.button_dropdown);
        pick("Tea");
        click(option(tracker, 6), R.id.button_inc, R.id.button_inc, R.id.button_inc);
        click(option(tracker, 7), R.id.button_scale_2);
        click(option(tracker, 8), R.id.button_scale_1);
        click(option(tracker, 9), R.id.button_scale_5);
        click(option(tracker, 10), R.id.button_checkbox_yes);
        click(option(tracker, 11), R.id.button_checkbox_no);
        click(option(tracker, 12), R.id.button_yellow);
        click(option(tracker, 13), R.id.button_dropdown);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, 6, 1);
        ok("");
        click(option(tracker, 14), R.id.button_dropdown);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(22, 30);
        ok("");
        // The help button of option 0 opens a note dialog; its text must be saved as that option's
        // note.
        click(option(tracker, 0), R.id.button_help);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_note)).setText("slept badly");
        // The note dialog's own action button saves the note before the whole entry is updated.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_action1).performClick();
        AppTestSupport.click(tracker, R.id.button_update);
        // The saved entry is only read once the success message has shown.
        AppTestSupport.waitFor(() -> AppTestSupport.dialogText().contains("Updated successfully"));

        // Today's entry is read back from the backend, with each option's value collected in
        // layout order.
        TrackerAnswer saved = stored(405, new Date());
        List<String> values = new ArrayList<String>();
        for (TrackerAnswerOption option : saved.getOptions()) {
            values.add(option.getValue());
        }
        // Several ticked items come back as one comma-joined value, so Cough,Headache is a single
        // element of the list.
        assertEquals("[Okay, Cough,Headache, 1.5, 5, Moderate, 2-Healthy, 3-Tea, Unhealthy, Morning, Strongly Agree, Yes, No, "
                + "Yellow, 2025-07-01, 22:30]", values.toString());
        assertEquals("slept badly", saved.getOptions().get(0).getNote());
    }

    @Test
    public void theCalendarListsTodaysEntryTapShowsItsDetailsLongPressEditsIt() {
        TrackerActivity tracker = open("Mood");
        click(option(tracker, 0), R.id.button_dropdown);
        pick("Good");
        AppTestSupport.click(tracker, R.id.button_update);
        // The date string the backend keeps for today's entry is what the calendar row must show.
        String date = stored(401, new Date()).getDateString();
        AppTestSupport.click(tracker, R.id.tab_calendar);
        ListView rows = tracker.findViewById(R.id.list_content);
        assertEquals(date, AppTestSupport.texts(rows).trim());
        // A tap expands the row to show each option's value and the daily notes.
        rows.performItemClick(null, 0, 0);
        AppTestSupport.settle();
        assertEquals(date + "\nMood: Good\nDaily Notes:", AppTestSupport.texts(rows).trim());
        // The long-click listener is called directly. It must switch back to the entry tab and set
        // the date button to the tapped entry's date.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, tracker.findViewById(R.id.tab_view_1).getVisibility());
        assertEquals(date, text(tracker, R.id.button_date));
        tracker.onBackPressed();
        // Pressing back on the entry tab must finish the tracker screen.
        assertTrue(tracker.isFinishing());
    }

    @Test
    public void theDailyNoteIsSavedWithTheEntry() {
        TrackerActivity tracker = open("Mood");
        ((TextView) tracker.findViewById(R.id.edit_note)).setText("A quiet day");
        AppTestSupport.click(tracker, R.id.button_update);
        assertEquals("A quiet day", stored(401, new Date()).getNote());
    }

    @Test
    public void helpShowsTheTrackersDescription() {
        AppTestSupport.click(open("Daily check"), R.id.button_tracker_help);
        assertTrue(AppTestSupport.dialogText().contains("Fill this in every evening."));
    }

    @Test
    public void theGraphChartsTodaysValuesOnTheirAxes() {
        TrackerActivity tracker = open("Daily check");
        click(option(tracker, 2), R.id.button_inc, R.id.button_inc, R.id.button_inc);
        click(option(tracker, 12), R.id.button_yellow);
        AppTestSupport.click(tracker, R.id.button_update);
        AppTestSupport.click(tracker, R.id.tab_graph);
        String chart = chart(tracker);
        // Sleep must be on axis 0 with 1.5 and Zone on axis 1 with 1, each as a single point. Only
        // digits are required inside Date.UTC, so the test does not depend on today's date.
        assertTrue(chart, chart.matches("(?s).*\\{name: \"Sleep\",yAxis:0,data:\\[\\[Date\\.UTC\\([0-9,]+\\),1\\.5\\],\\]\\}.*"));
        assertTrue(chart, chart.matches("(?s).*\\{name: \"Zone\",yAxis:1,data:\\[\\[Date\\.UTC\\([0-9,]+\\),1\\],\\]\\}.*"));
    }

    @Test
    public void theDepressionChartCountsTheWordsTheOptionsStore() {
        TrackerActivity tracker = open("Depression");
        click(option(tracker, 0), R.id.button_inc, R.id.button_inc);
        click(option(tracker, 1), R.id.button_checkbox_yes);
        click(option(tracker, 2), R.id.button_scale_2);
        AppTestSupport.click(tracker, R.id.button_update);
        AppTestSupport.click(tracker, R.id.tab_graph);
        String chart = chart(tracker);
        // Each series has six slots, and the test expects a count of 1 in one slot per answer,
        // such as Mild in the fourth.
        assertTrue(chart, chart.contains("{name: \"Hours slept\",data:[1.0,0.0,0.0,0.0,0.0,0.0,]}"));
        assertTrue(chart, chart.contains("{name: \"Yes\",color:\"red\",data:[0.0,1.0,0.0,0.0,0.0,0.0,]}"));
        assertTrue(chart, chart.contains("{name: \"Mild\",color:\"yellow\",data:[0.0,0.0,0.0,1.0,0.0,0.0,]}"));
    }

    @Test
    public void pickingAnotherDateShowsThatDatesEntryAndSavesUnderIt() {
        TrackerActivity tracker = open("Mood");
        click(option(tracker, 0), R.id.button_dropdown);
        pick("Good");
        ((TextView) tracker.findViewById(R.id.edit_note)).setText("A quiet day");
        AppTestSupport.click(tracker, R.id.button_update);
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls month and year over, so yesterday is right on the first of a month
        // too.
        yesterday.add(Calendar.DATE, -1);
        AppTestSupport.click(tracker, R.id.button_date);
        // The dialog's view tree is searched for its DatePicker, whatever class the dialog itself
        // is.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class)
                .updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        ok("");
        // Both must be empty after the switch, so the screen loaded yesterday's empty entry rather
        // than keeping today's.
        assertEquals("", text(option(tracker, 0), R.id.button_dropdown) + text(tracker, R.id.edit_note));
        click(option(tracker, 0), R.id.button_dropdown);
        pick("Bad");
        AppTestSupport.click(tracker, R.id.button_update);
        // Yesterday holds Bad while today still holds Good, so each save went to the date shown at
        // the time.
        assertEquals("Bad", stored(401, yesterday.getTime()).getOptions().get(0).getValue());
        assertEquals("Good", stored(401, new Date()).getOptions().get(0).getValue());
    }

    // Helpers

    /** Taps the tracker's cell in the list and returns the tracker screen. */
    private TrackerActivity open(String name) {
        AdapterView<?> grid = list.findViewById(R.id.grid_view);
        // Names match by substring and the first matching cell wins; a name no cell shows fails
        // the test.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (AppTestSupport.texts(grid.getAdapter().getView(i, null, grid)).contains(name)) {
                grid.performItemClick(null, i, i);
                return AppTestSupport.next(list);
            }
        }
        throw new AssertionError("No tracker " + name);
    }

    private static View option(TrackerActivity tracker, int index) {
        // Options are the container's direct children, in display order.
        return ((ViewGroup) tracker.findViewById(R.id.view_container)).getChildAt(index);
    }

    private static void click(View view, int... ids) {
        // All ids are tapped before a single settle, so the taps on one option run back to back.
        for (int id : ids) {
            view.findViewById(id).performClick();
        }
        AppTestSupport.settle();
    }

    /** Ticks these items in the list dialog shown, then presses OK. */
    private static void pick(String... items) {
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (String item : items) {
            for (int i = 0; i < choices.getAdapter().getCount(); i++) {
                // Labels must equal the item's toString exactly. Every item with that label is
                // clicked, and the dialog is then confirmed with ok.
                if (choices.getAdapter().getItem(i).toString().equals(item)) {
                    choices.performItemClick(null, i, i);
                }
            }
        }
        ok("");
    }

    /** The entry the stand-in keeps for Alice's tracker on that day. */
    private static TrackerAnswer stored(int trackerId, Date day) {
        // Passes the current UTC offset from MyDateUtils along with the day, and reads the answer
        // straight from the reply.
        return ApiTestSupport.call(TrackerResponse.class, h -> API.getTrackerOptions(1, trackerId, day, MyDateUtils.getUTCOffset(), h))
                .response.getAnswer();
    }
    private static String text(Activity activity, int id) {
        // Searches the activity's whole window, so views outside the content view are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The page the Graph tab's chart shows. */
    private static String chart(TrackerActivity tracker) {
        ChartView chart = tracker.findViewById(R.id.line_chart);
        // The chart is loaded with loadDataWithBaseURL, so its HTML is taken from the shadow's
        // record of that call.
        return shadowOf((android.webkit.WebView) chart.findViewById(R.id.view_chart)).getLastLoadDataWithBaseURL().data;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first view of the type, the root included, or null
        // when there is none.
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
