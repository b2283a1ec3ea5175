/*
 * Tests the threshold, overall threshold and reminder screens opened from the vitals overview's
 * overflow menu, and the alerts sent when a new reading crosses a threshold. open keeps the
 * overview in vitals, so a test can go on from it to the reading list. pick opens a picker
 * button's dialog, chooses the text and confirms the alert that echoes it. fill and save build a
 * threshold for the contact by email and notification. addThreshold uses them to store a red-zone
 * threshold on systolic above 140.
 */
package com.lanvitia.cfl.app.vital;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.view.MeterView;

import org.junit.Test;

import static com.lanvitia.cfl.AppTestSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Thresholds, overall thresholds and reminders of a vital, from the overview's overflow menu, and the alerts. */
public class VitalThresholdTest extends VitalTestBase {

    /**
     * Set by open and used by aReadingPastAThresholdAlertsItsReceivers to reach the reading list.
     */
    private Activity vitals;

    private Activity open(String item) {
        vitals = tap(menuEntry("My Health"), R.id.item_vital);
        return overflow(vitals, item);
    }

    /**
     * The choice text is passed to ok as well, since the confirming alert shows the chosen item.
     */
    private static void pick(Activity screen, int buttonId, String choice) {
        AppTestSupport.click(screen, buttonId);
        choose(choice);
        ok(choice);
    }

    /** Fills a new threshold: the first field's condition and value, to Alice by email and notification. */
    private static void fill(Activity edit, String condition, String value) {
        ((CheckBox) edit.findViewById(R.id.check_evaluate_1)).setChecked(true);
        // The first field's checkbox is ticked before its condition and value are filled in.
        pick(edit, R.id.button_condition_1, condition);
        ((TextView) edit.findViewById(R.id.edit_value_1)).setText(value);
        // With receiver type Contact the screen lists contacts, and the contact's row is then
        // checked.
        pick(edit, R.id.button_receiver_type, "Contact");
        row(edit, R.id.list_content, "Alice Adams", R.id.button_check);
        // Email and notification are switched on; SMS is left off, which the stored sms:false
        // confirms.
        AppTestSupport.click(edit, R.id.button_email);
        AppTestSupport.click(edit, R.id.button_notification);
    }

    private static void save(Activity edit) {
        AppTestSupport.click(edit, R.id.button_action1);
        ok("Saved successfully");
    }

    /** Blood pressure: systolic above 140, red zone. */
    private Activity addThreshold() {
        Activity list = open("Blood Pressure Threshold");
        Activity edit = tap(list, R.id.button_add);
        fill(edit, "Above", "140");
        pick(edit, R.id.button_zone_status, "Red");
        save(edit);
        return list;
    }

    /** OK in a new threshold's pickers with nothing picked leaves the fields as they were. */
    @Test
    public void okWithNothingPickedLeavesANewThresholdAsItWas() {
        Activity edit = tap(open("Blood Pressure Threshold"), R.id.button_add);
        String receiverType = ((TextView) edit.findViewById(R.id.button_receiver_type)).getText().toString();
        AppTestSupport.click(edit, R.id.button_receiver_type);
        // OK is pressed without choosing anything, so the button's text must stay as it was.
        ok("");
        assertEquals(receiverType, ((TextView) edit.findViewById(R.id.button_receiver_type)).getText().toString());
        String condition = ((TextView) edit.findViewById(R.id.button_condition_1)).getText().toString();
        AppTestSupport.click(edit, R.id.button_condition_1);
        ok("");
        assertEquals(condition, ((TextView) edit.findViewById(R.id.button_condition_1)).getText().toString());
    }

    @Test
    public void addEditAndDeleteAThreshold() {
        Activity list = addThreshold();
        assertEquals("Systolic Above 140, send to Contact via Email Notification\n--\n", rows(list, R.id.list_content));
        // The scope is the vital kind and the field is systolic, from the first field. The value
        // is kept as the string "140".
        assertTrue(stored("threshold").contains("\"scope\":\"bloodpressure\",\"user_id\":2,\"field\":\"systolic\",\"condition\":\"Above\",\"value\":\"140\""));
        // The Red zone is stored as zone_status 3, and email and notification are true as chosen
        // in fill.
        assertTrue(stored("threshold").contains("\"receiver_ids\":\"121\",\"notification\":true,\"email\":true,\"sms\":false,\"zone_status\":3"));
        row(list, R.id.list_content, "Systolic Above 140", 0);
        Activity edit = AppTestSupport.next(list);
        // The day field stays hidden for Above and appears once Increase is picked. The saved day
        // of 3 is then stored as a number.
        assertEquals(View.GONE, edit.findViewById(R.id.container_day_1).getVisibility());
        pick(edit, R.id.button_condition_1, "Increase");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.container_day_1).getVisibility());
        ((TextView) edit.findViewById(R.id.edit_value_1)).setText("10");
        ((TextView) edit.findViewById(R.id.edit_day_1)).setText("3");
        save(edit);
        assertTrue(rows(list, R.id.list_content).startsWith("Systolic Increase 10, "));
        assertTrue(stored("threshold").contains("\"condition\":\"Increase\",\"value\":\"10\",\"day\":3"));
        // Delete opens a separate screen with checkable rows, and the first action button
        // confirms.
        Activity delete = tap(list, R.id.button_delete);
        row(delete, R.id.list_content, "Systolic Increase 10", R.id.button_check);
        AppTestSupport.click(delete, R.id.button_action1);
        ok("Deleted successfully");
        assertEquals("", stored("threshold"));
        // Both the delete screen and the threshold list must be empty afterwards.
        assertEquals("", rows(delete, R.id.list_content) + rows(list, R.id.list_content));
    }

    /** A reading past the threshold mails and notifies its receivers. */
    @Test
    public void aReadingPastAThresholdAlertsItsReceivers() {
        addThreshold();
        row(vitals, R.id.list_content, "BP", 0);
        // A systolic of 150 is above the threshold's 140, so saving it should send the alerts.
        Activity edit = tap(AppTestSupport.next(vitals), R.id.button_add);
        ((MeterView) edit.findViewById(R.id.meter_systolic)).setScale(150);
        AppTestSupport.click(edit, R.id.button_add);
        ok("Added successfully");
        // One email goes to the contact, with a subject naming the kind and content that begins
        // with the caree's name.
        assertTrue(stored("outbox"), stored("outbox").contains("\"recipients\":[\"Alice Adams<alice@example.com>\"],"
                + "\"subject\":\"Threshold alert: bloodpressure\",\"content\":\"Bob Brown's bloodpressure reading at "));
        // The notification comes from user 2, the same user_id the threshold was stored with.
        assertTrue(stored("notification"), stored("notification").contains("\"owner\":1,\"from_user_id\":2,"));
    }

    @Test
    public void overallThreshold() {
        Activity list = open("Blood Pressure Overall");
        Activity edit = tap(list, R.id.button_add);
        fill(edit, "Below", "90");
        ((TextView) edit.findViewById(R.id.edit_day)).setText("7");
        ((TextView) edit.findViewById(R.id.edit_count)).setText("3");
        save(edit);
        // Overall thresholds share the fields of plain ones, but their scope gets an "overall:"
        // prefix, and day and count are stored as numbers.
        assertTrue(stored("threshold").contains("\"scope\":\"overall:bloodpressure\",\"user_id\":2,\"field\":\"systolic\","
                + "\"condition\":\"Below\",\"value\":\"90\",\"day\":7,\"count\":3"));
        assertEquals("Systolic Below 90, send to Contact via Email Notification\n--\n", rows(list, R.id.list_content));
        Activity delete = tap(list, R.id.button_delete);
        row(delete, R.id.list_content, "Systolic Below 90", R.id.button_check);
        AppTestSupport.click(delete, R.id.button_action1);
        ok("Deleted successfully");
        assertEquals("", stored("threshold") + rows(list, R.id.list_content));
    }

    /** A reminder needs a time; Weight/BMI reminders are kept as BMI ones. */
    @Test
    public void reminder() {
        Activity reminder = open("Weight/BMI Reminder");
        // Saving before any time is chosen shows an alert and stores no reminder.
        AppTestSupport.click(reminder, R.id.button_action1);
        ok("Please select times");
        assertEquals("", stored("reminder"));
        // Every Day with 2x Day gives two timing objects in timings.
        pick(reminder, R.id.button_interval, "Every Day");
        pick(reminder, R.id.button_per_day, "2x Day");
        AppTestSupport.click(reminder, R.id.button_email);
        AppTestSupport.click(reminder, R.id.button_action1);
        ok("Saved successfully");
        // Weight/BMI reminders are stored with scope "bmi". Only email is on, with notification
        // and SMS false.
        assertTrue(stored("reminder").matches("(?s).*\"scope\":\"bmi\".*\"interval\":\"Every Day\",\"timings\":\\[\\{[^]]*\\},\\{[^]]*\\}\\]\\},"
                + "\"notification\":false,\"sms\":false,\"email\":true.*"));
    }
}
