package com.lanvitia.cfl.app.medication;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.MedicationThresholdResponse;
import com.lanvitia.cfl.api.response.UserMedicationListResponse;
import com.lanvitia.cfl.model.MedicationThreshold;
import com.lanvitia.cfl.model.UserMedication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import static com.lanvitia.cfl.AppTestSupport.click;
import static com.lanvitia.cfl.AppTestSupport.next;
import static com.lanvitia.cfl.AppTestSupport.recreated;
import static com.lanvitia.cfl.AppTestSupport.texts;
import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bob's own medications, from the My Health tab and the account menu's medication guide. */
@RunWith(RobolectricTestRunner.class)
public class MedicationTest extends AreaTest {

    /**
     * Opens the My Health menu item, then its medication entry, and returns the screen that entry
     * started.
     */
    private MyMedicationActivity myMedication() {
        Activity health = menuItem(1, -1);
        click(health, R.id.item_med);
        return next(health);
    }

    /**
     * Opens the by-name list and the detail of its first row, the blood pressure pill in the seed
     * data.
     */
    private Activity detailOfFirst() {
        Activity byName = tile(myMedication(), 1);
        tapRow(byName, 0);
        return next(byName);
    }

    /** Bob's medication with this nickname, as the stand-in keeps it. */
    private static UserMedication stored(String nickName) {
        for (UserMedication med : api(UserMedicationListResponse.class, h -> API.getUserMedications(2, h)).getUserMedications()) {
            // Calling equals on nickName lets entries without a nickname simply not match, but
            // nickName itself must not be null.
            if (nickName.equals(med.getNickName())) {
                return med;
            }
        }
        // No match yields null, which the removal test relies on.
        return null;
    }

    @Test
    public void takesAScheduledDoseOnceByTimeAndAsNeededDosesByCount() {
        // Tile 0 opens the time slots; the morning slot lists the scheduled doses.
        Activity slots = tile(myMedication(), 0);
        click(slots, R.id.item_med_morning);
        Activity morning = next(slots);
        View row = row(morning, 0);
        assertTrue(texts(row).contains("Lisinopril"));
        tap(row, R.id.button_check);
        dialogShows(morning.getString(R.string.take_success));
        // A second tap on the same scheduled dose is refused, because it can be taken once per
        // slot.
        tap(row, R.id.button_check);
        dialogShows(morning.getString(R.string.you_already_have_taken_this_medication));
        click(slots, R.id.item_med_morning);
        // Reopening the slot shows the dose already checked.
        assertTrue(row(next(slots), 0).findViewById(R.id.button_check).isSelected());

        click(slots, R.id.item_med_asneed);
        Activity asNeeded = next(slots);
        assertTrue(texts(row(asNeeded, 0)).contains("Acetaminophen"));
        // As-needed doses are counted instead of refused, so one tap sets the count to 1.
        tap(row(asNeeded, 0), R.id.button_check);
        dialogShows(morning.getString(R.string.take_success));
        assertEquals("1", ((TextView) row(asNeeded, 0).findViewById(R.id.text_take_count)).getText().toString());
    }

    @Test
    public void showsTheSpecialInstructionAndSavesANoteByTime() {
        Activity slots = tile(myMedication(), 0);
        click(slots, R.id.item_med_morning);
        View row = row(next(slots), 0);
        // The special instruction opens in a dialog, which is dismissed before the note button is
        // tapped.
        tap(row, R.id.button_special_instruction);
        dialogShows("Take with a glass of water");
        dialog().dismiss();
        tap(row, R.id.button_note);
        // The note dialog's own button saves the note, so the tap searches that dialog's decor
        // view rather than the screen's.
        Dialog note = dialog();
        ((TextView) note.findViewById(R.id.edit_note)).setText("After breakfast");
        tap(note.getWindow().getDecorView(), R.id.button_action1);
        dialogShows(slots.getString(R.string.set_success));
        // Saving closes the note dialog and shows a separate success dialog.
        assertFalse(note.isShowing());
        assertEquals("After breakfast", stored("Blood pressure pill").getNote());
    }

    @Test
    public void filtersMedicationsByNameAndShowsTheDetailsOfOne() {
        Activity byName = tile(myMedication(), 1);
        shows(byName, "Pain relief");
        // The upper-case query still finds the lisinopril entry, so the search ignores letter
        // case.
        type(byName, R.id.edit_search, "LISIN");
        assertTrue(hides(byName, "Pain relief").contains("Blood pressure pill"));
        tapRow(byName, 0);
        // The detail screen shows the instruction together with the ingredient, the pharmacy and
        // the number the test expects.
        String detail = shows(next(byName), "Take with a glass of water");
        assertTrue(detail.contains("lisinopril") && detail.contains("Main Street Pharmacy") && detail.contains("4711"));
    }

    @Test
    public void addsAMedicationFoundInTheCatalogue() {
        Activity select = tile(myMedication(), 2);
        // Continuing before any row is checked only shows a prompt.
        click(select, R.id.button_action1);
        dialogShows(select.getString(R.string.please_select_a_medication));
        type(select, R.id.edit_search, "metf");
        click(select, R.id.button_search);
        View row = row(select, 0);
        assertTrue(texts(row).contains("Metformin"));
        tap(row, R.id.button_check);
        click(select, R.id.button_action1);
        Activity edit = next(select);
        type(edit, R.id.edit_nickname, "Sugar pill");
        type(edit, R.id.edit_special_instruction, "With dinner");
        click(edit, R.id.button_action1);
        dialogShows(edit.getString(R.string.save_success));
        UserMedication added = stored("Sugar pill");
        assertEquals("Metformin", added.getMedication().getProprietaryName());
        assertEquals("With dinner", added.getSpecialInstruction());
        // The selection screen remains usable after a save, and a second search leads to an edit
        // screen for the new pick.
        type(select, R.id.edit_search, "ator");
        click(select, R.id.button_search);
        tap(row(select, 0), R.id.button_check);
        click(select, R.id.button_action1);
        assertTrue(texts(next(select)).contains("Atorvastatin"));
    }

    @Test
    public void editsAMedicationAndTheListShowsTheChange() {
        Activity byName = tile(myMedication(), 1);
        tapRow(byName, 0);
        Activity detail = next(byName);
        click(detail, R.id.button_edit);
        Activity edit = next(detail);
        // The edit screen opens filled with the stored nickname.
        assertEquals("Blood pressure pill", text(edit, R.id.edit_nickname));
        type(edit, R.id.edit_nickname, "Heart pill");
        type(edit, R.id.edit_refill_number, "5");
        click(edit, R.id.button_action1);
        dialogShows(edit.getString(R.string.save_success));
        assertEquals(5, stored("Heart pill").getRefillNumber());
        // After the edit, the by-name list is brought back to the front and must show the new name
        // in place of the old one.
        resume(byName);
        assertFalse(shows(byName, "Heart pill").contains("Blood pressure pill"));
    }

    @Test
    public void schedulesAnAsNeededMedicationDailyFromTheGuide() {
        // Guide tile 4 lists the schedules; row 1 is the as-needed pain relief.
        Activity schedules = tile(menuItem(3, 0), 4);
        assertTrue(texts(row(schedules, 1)).contains("Pain relief"));
        tap(row(schedules, 1), R.id.button_schedule);
        Activity edit = next(schedules);
        click(edit, R.id.button_interval);
        // The interval is chosen from a list, but saving without a start date shows a prompt.
        choose(1);
        click(edit, R.id.button_action1);
        dialogShows(edit.getString(R.string.please_set_start_date));
        dialog().dismiss();
        click(edit, R.id.button_per_day);
        choose(1);
        // DatePickerDialog counts months from 0, so the 0 passed below becomes month 01 in the
        // stored start date.
        click(edit, R.id.button_date_start);
        ((DatePickerDialog) dialog()).updateDate(2026, 0, 5);
        choose();
        click(edit, R.id.button_action1);
        dialogShows(edit.getString(R.string.save_success));
        UserMedication med = stored("Pain relief");
        assertFalse(med.isTakeAsNeed());
        assertEquals("Every Day", med.getSchedule().getInterval());
        assertEquals("2026-01-05", med.getSchedule().getStartDate());
        // Choosing index 1 for doses per day ends with two timings stored, and the medication is
        // no longer marked as-needed.
        assertEquals(2, med.getSchedule().getTimings().size());
    }

    @Test
    public void uploadsAPictureOfAMedication() {
        Activity detail = detailOfFirst();
        click(detail, R.id.button_image);
        Activity image = next(detail);
        click(image, R.id.button_action1);
        dialogShows(image.getString(R.string.please_choose_picture));
        dialog().dismiss();
        click(image, R.id.button_select);
        // Index 0 of the source dialog starts an activity for a result. The test answers it with
        // an 8 × 8 bitmap in the data extra, as a camera returns a thumbnail.
        choose(0);
        ShadowActivity.IntentForResult camera = shadowOf(image).getNextStartedActivityForResult();
        shadowOf(image).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        click(image, R.id.button_action1);
        dialogShows(image.getString(R.string.upload_success));
        assertTrue(stored("Blood pressure pill").getPictureUrl().contains("/upload/medication_"));
    }

    @Test
    public void sendsMissedDoseAlertsToAChosenContact() {
        Activity detail = detailOfFirst();
        click(detail, R.id.button_threshold);
        Activity threshold = next(detail);
        // The threshold screen finishes when rebuilt with a saved state, so the later steps use
        // the first instance.
        assertTrue(recreated(threshold).isFinishing());
        click(threshold, R.id.button_receiver_type);
        // Index 3 sets the receiver type to contact and lists the contacts to check.
        choose(3);
        View alice = row(threshold, 0);
        assertTrue(texts(alice).contains("Alice Adams"));
        tap(alice, R.id.button_check);
        click(threshold, R.id.check_enabled);
        click(threshold, R.id.button_sms);
        click(threshold, R.id.button_action1);
        dialogShows(threshold.getString(R.string.save_success));
        MedicationThreshold saved = api(MedicationThresholdResponse.class, h -> API.getUserMedicationThreshold(181, h)).getThreshold();
        assertTrue(saved.isEnabled() && saved.isSms() && !saved.isEmail());
        assertEquals(threshold.getString(R.string.contact), saved.getReceiverType());
        assertEquals("121", saved.getReceiverIds());
    }

    @Test
    public void reportsTheDosesTakenAsReadingsChartAndAdherence() throws Exception {
        // Records one dose for each of two medications before the reports are opened, so every
        // report has data.
        api(APIResponse.class, h -> API.takeMedication(181, 182, h));
        api(APIResponse.class, h -> API.takeMedication(185, 0, h));
        Activity report = tile(myMedication(), 3);
        tap(row(report, 0), R.id.button_reading);
        Activity reading = next(report);
        assertTrue(shows(reading, "08:00").contains("Lisinopril"));
        assertTrue(recreated(reading).isFinishing());
        ((ViewGroup) reading.findViewById(R.id.list_sorter_host)).getChildAt(2).performClick();
        hides(reading, "08:00");
        tap(row(report, 1), R.id.button_reading);
        shows(next(report), "Acetaminophen");

        tap(row(report, 0), R.id.button_chart);
        Activity chartScreen = next(report);
        assertTrue(recreated(chartScreen).isFinishing());
        String chart = page(shadowOf((WebView) chartScreen.findViewById(R.id.web_chart)).getLastLoadedUrl());
        assertTrue(chart.contains("<td>" + LocalDate.now() + "</td><td>2</td><td>1</td>"));

        tap(row(report, 0), R.id.button_adherence);
        Activity adherence = next(report);
        // Adherence is taken over scheduled doses: 1 taken out of 16 gives 6.25%, shown as 6%,
        // with 15 not taken.
        shows(adherence, "6%");
        assertTrue(recreated(adherence).isFinishing());
        assertEquals("16 1 15", text(adherence, R.id.text_scheduled) + " " + text(adherence, R.id.text_taken) + " "
                + text(adherence, R.id.text_non_taken));
        tap(row(report, 1), R.id.button_adherence);
        // The as-needed medication is reported at 100%.
        assertTrue(shows(next(report), adherence.getString(R.string.take_as_needed)).contains("100%"));
    }

    @Test
    public void guideTilesOpenTheTasksForTheSignedInUser() {
        Activity guide = menuItem(3, 0);
        // The guide must show a tile for each of these six labels.
        for (int label : new int[] {R.string.take_medications, R.string.add_medication, R.string.update_medication,
                R.string.remove_medication, R.string.schedule, R.string.walgreens_refill}) {
            assertTrue(tiles(guide).contains(guide.getString(label)));
        }
        shows(tile(guide, 0), "Blood pressure pill");
        // Tile 1 opens the catalogue selection. Tiles 0, 2 and 3 open lists filtered to the
        // medications they act on.
        assertTrue(tile(guide, 1) instanceof MedicationSelectActivity);
        shows(tile(guide, 2), "Blood pressure pill");
        shows(tile(guide, 3), "Pain relief");
    }

    @Test
    public void refillsOnlyPartnerPrescriptions() {
        Activity refill = tile(menuItem(3, 0), 5);
        // Only row 0's prescription refills; row 1's is refused with a message.
        tap(row(refill, 0), R.id.button_schedule);
        dialogShows("Refill success");
        dialog().dismiss();
        tap(row(refill, 1), R.id.button_schedule);
        dialogShows("This medication cannot be refilled here");
    }

    @Test
    public void removesAMedicationAndTheListLosesIt() {
        Activity byName = tile(myMedication(), 1);
        shows(byName, "Pain relief");
        click(byName, R.id.button_remove);
        Activity remove = next(byName);
        // Row 1 of the removal list is the pain relief entry that is checked for deletion.
        tap(row(remove, 1), R.id.button_check);
        click(remove, R.id.button_action1);
        dialogShows(remove.getString(R.string.delete_success));
        assertTrue(hides(remove, "Pain relief").contains("Blood pressure pill"));
        resume(byName);
        hides(byName, "Pain relief");
        assertNull(stored("Pain relief"));
    }

    /** The page a web view loads. */
    static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
