/*
 * Covers the threshold, overall threshold and reminder screens reached from the exercise
 * overview's overflow menu. Helpers fill an edit form with fixed choices: a Walking activity
 * condition, one numeric condition above 20, and a contact receiver by email. Each helper saves
 * and waits for the success dialog. Tests then compare list rows with the stored threshold or
 * reminder JSON, and two of them log a reading to show that crossing a threshold puts an alert
 * mail in the outbox. open() must set the exercise field before a test taps an overview row.
 */
package com.lanvitia.cfl.app.exercise;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.vital.VitalTestBase;
import com.lanvitia.cfl.view.MeterView;

import org.junit.Test;

import static com.lanvitia.cfl.AppTestSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Exercise thresholds, overall thresholds and reminders, from the overview's overflow menu. */
public class ExerciseThresholdTest extends VitalTestBase {

    /**
     * Set by open(); the alert tests come back to this overview to log a reading after saving a
     * threshold.
     */
    private Activity exercise;

    /**
     * Opens the overview, then the named overflow entry, and returns the screen that entry starts.
     */
    private Activity open(String item) {
        exercise = tap(menuEntry("My Health"), R.id.item_exercise);
        return overflow(exercise, item);
    }

    /**
     * Opens a choice list from the button, picks the entry, and confirms the dialog titled with
     * that choice.
     */
    private static void pick(Activity screen, int buttonId, String choice) {
        AppTestSupport.click(screen, buttonId);
        choose(choice);
        ok(choice);
    }

    /** Walking for more than 20 minutes, to Alice by email. */
    private static void fill(Activity edit) {
        ((CheckBox) edit.findViewById(R.id.check_evaluate_1)).setChecked(true);
        // Checking the first condition with Walking chosen is stored as field subtype with Walking
        // as both condition and value.
        pick(edit, R.id.button_subtype, "Walking");
        // The time condition, receiver and save all come from the two-argument form.
        fill(edit, 2);
    }

    /** Condition n (2: time, 3: repetitions) above 20, to Alice by email. */
    private static void fill(Activity edit, int n) {
        ((CheckBox) edit.findViewById(n == 2 ? R.id.check_evaluate_2 : R.id.check_evaluate_3)).setChecked(true);
        // n is compared only with 2, so any other value selects the repetition fields.
        pick(edit, n == 2 ? R.id.button_condition_2 : R.id.button_condition_3, "Above");
        ((TextView) edit.findViewById(n == 2 ? R.id.edit_value_2 : R.id.edit_value_3)).setText("20");
        pick(edit, R.id.button_receiver_type, "Contact");
        // Contacts are listed once the receiver type is Contact, and checking a row selects that
        // receiver.
        row(edit, R.id.list_expandable_content, "Alice Adams", R.id.button_check);
        AppTestSupport.click(edit, R.id.button_email);
        // Saving is part of filling, so callers are back on the list with the threshold already
        // stored.
        save(edit);
    }

    private static void save(Activity edit) {
        AppTestSupport.click(edit, R.id.button_action1);
        ok("Saved successfully");
    }

    private static void deleteFirst(Activity list) {
        Activity delete = tap(list, R.id.button_delete);
        row(delete, R.id.list_content, "Walking", R.id.button_check);
        AppTestSupport.click(delete, R.id.button_action1);
        ok("Deleted successfully");
        // The joined text is empty only when both the delete screen's list and the original list
        // are empty, so the deleted threshold must have been the only one.
        assertEquals("", rows(delete, R.id.list_content) + rows(list, R.id.list_content));
    }

    @Test
    public void addEditAndDeleteAThreshold() {
        Activity list = open("Endurance Threshold");
        fill(tap(list, R.id.button_add));
        // The row joins the activity and the time condition, and the stored value2 keeps the 20
        // entered as text.
        assertEquals("When activity is Walking,Time Above 20\n--\n", rows(list, R.id.list_content));
        assertTrue(stored("threshold").contains("\"scope\":\"endurance\",\"user_id\":2,\"field\":\"subtype\",\"condition\":\"Walking\","
                + "\"value\":\"Walking\",\"day\":0,\"count\":0,\"evaluate\":true,\"field2\":\"time\",\"condition2\":\"Above\",\"value2\":\"20\""));
        row(list, R.id.list_content, "Walking", 0);
        Activity edit = AppTestSupport.next(list);
        ((TextView) edit.findViewById(R.id.edit_value_2)).setText("45");
        // Only the value changes, and the single row that follows shows the save updated that
        // threshold instead of adding one.
        save(edit);
        assertEquals("When activity is Walking,Time Above 45\n--\n", rows(list, R.id.list_content));
        deleteFirst(list);
        // Deleting removes the stored record too, leaving no threshold text at all.
        assertEquals("", stored("threshold"));
    }

    /** A walk past the threshold mails Alice. */
    @Test
    public void aWalkPastTheThresholdAlertsItsReceivers() {
        fill(tap(open("Endurance Threshold"), R.id.button_add));
        row(exercise, R.id.list_content, "Endurance", R.id.view_last_reading);
        Activity edit = AppTestSupport.next(exercise);
        ((MeterView) edit.findViewById(R.id.meter_time)).setScale(25);
        // 25 minutes is above the 20-minute time condition, so saving this reading sends the
        // alert.
        AppTestSupport.click(edit, R.id.button_add);
        ok("Added successfully");
        // The alert goes to the receiver chosen in the threshold, addressed by name and email,
        // with the type in its subject.
        assertTrue(stored("outbox"), stored("outbox").contains("\"recipients\":[\"Alice Adams<alice@example.com>\"],"
                + "\"subject\":\"Threshold alert: endurance\""));
    }

    /** Strength repetitions past the threshold's third condition mail Alice. */
    @Test
    public void repetitionsPastTheThresholdAlert() {
        // Condition 3, repetitions above 20, saved as a Strength threshold.
        fill(tap(open("Strength Threshold"), R.id.button_add), 3);
        row(exercise, R.id.list_content, "Strength", R.id.view_last_reading);
        Activity edit = AppTestSupport.next(exercise);
        ((TextView) edit.findViewById(R.id.edit_repetition)).setText("25");
        // 25 repetitions pass the limit of 20, while time stays as the meter shows it.
        AppTestSupport.click(edit, R.id.button_add);
        ok("Added successfully");
        assertTrue(stored("outbox"), stored("outbox").contains("\"subject\":\"Threshold alert: strength\""));
    }

    @Test
    public void overallThresholdAddAndDelete() {
        Activity list = open("Endurance Overall");
        Activity edit = tap(list, R.id.button_add);
        ((TextView) edit.findViewById(R.id.edit_day)).setText("7");
        ((TextView) edit.findViewById(R.id.edit_count)).setText("3");
        fill(edit);
        // The scope gains an overall: prefix, and day and count are stored as the numbers 7 and 3
        // beside the same fields a plain threshold has.
        assertTrue(stored("threshold").contains("\"scope\":\"overall:endurance\",\"user_id\":2,\"field\":\"subtype\",\"condition\":\"Walking\","
                + "\"value\":\"Walking\",\"day\":7,\"count\":3,"));
        assertEquals("When activity is Walking,Time Above 20\n--\n", rows(list, R.id.list_content));
        deleteFirst(list);
        assertEquals("", stored("threshold"));
    }

    @Test
    public void reminder() {
        Activity reminder = open("Endurance Reminder");
        pick(reminder, R.id.button_interval, "Every Week");
        // Checking the Monday row picks the reminder's weekday for the weekly interval.
        row(reminder, R.id.list_weekday, "Monday", R.id.button_check);
        pick(reminder, R.id.button_per_day, "1x Day");
        AppTestSupport.click(reminder, R.id.button_action1);
        ok("Saved successfully");
        // The escaped [ and { with [^}]* allow exactly one timing object, Monday at 06:00.
        assertTrue(stored("reminder"), stored("reminder").matches("(?s).*\"scope\":\"endurance\".*\"interval\":\"Every Week\","
                + "\"timings\":\\[\\{[^}]*\"date\":\"Monday\",\"time\":\"06:00\"[^}]*\\}\\]\\}.*"));
    }
}
