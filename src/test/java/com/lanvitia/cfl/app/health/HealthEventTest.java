/*
 * Checks the health event history screens of user 2: sorting, adding, required fields, editing,
 * new event types, attached files, deleting and sharing. The seed data holds no events for this
 * user, as the required-field test's empty store shows. Tests that need rows therefore save them
 * through the API with seed() before opening the list. Assertions read both the rows of the list
 * screen, which stays open, and the events stored in the backend.
 */
package com.lanvitia.cfl.app.health;

import android.app.Dialog;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.EventTypeListResponse;
import com.lanvitia.cfl.api.response.HealthEventListResponse;
import com.lanvitia.cfl.api.response.HealthEventResponse;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.model.EventType;
import com.lanvitia.cfl.model.HealthEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HealthEventTest extends HealthTestBase {

    /**
     * Returns the events of user 2 in the order the backend sends them; the tests use indexes 0
     * and 1 from that order.
     */
    private List<HealthEvent> stored() {
        return ApiTestSupport.call(HealthEventListResponse.class, h -> API.getHealthEvents(2, h)).response.getEvents();
    }

    /**
     * Only the id and name of the event type are set; the event is saved before any screen opens,
     * so the list loads it when it starts.
     */
    private void seed(int typeId, String typeName, String date, String reason) {
        EventType type = new EventType();
        type.setId(typeId);
        type.setName(typeName);
        HealthEvent event = new HealthEvent();
        event.setEvent(type);
        event.setOccurenceDate(date);
        event.setReasonForVisit(reason);
        ApiTestSupport.call(HealthEventResponse.class, h -> API.saveHealthEvent(2, event, h));
    }

    private HealthEventActivity events() {
        return tile(phi(), "Health Event History");
    }

    /**
     * Passes only when first is present and comes before second; if second is missing, indexOf
     * gives -1 and a position of 0 or more is never below it.
     */
    private static void assertBefore(String text, String first, String second) {
        assertTrue(text, text.indexOf(first) >= 0 && text.indexOf(first) < text.indexOf(second));
    }

    @Test
    public void columnsSortByDateTogglingOnEachTapAndByEventName() {
        seed(171, "Hospital stay", "2024-01-10", "Flu");
        seed(170, "Doctor visit", "2024-05-20", "Check-up");
        HealthEventActivity list = events();
        // The default order is newest date first, so 2024-05-20 sits above 2024-01-10.
        assertBefore(rows(list), "2024-05-20", "2024-01-10");
        sorter(list, "Date");
        // One tap on Date flips the order to oldest first.
        assertBefore(rows(list), "2024-01-10", "2024-05-20");
        sorter(list, "Event");
        // Event and Reason sort by text ascending, so Doctor comes before Hospital and Check-up
        // before Flu.
        assertBefore(rows(list), "Doctor visit", "Hospital stay");
        sorter(list, "Reason");
        assertBefore(rows(list), "Check-up", "Flu");
    }

    @Test
    public void anAddedEventIsStoredAndTheListKeepsItsDateOrder() {
        seed(171, "Hospital stay", "2024-01-10", "Flu");
        HealthEventActivity list = events();
        HealthEventEditActivity edit = tap(list, R.id.button_add);
        pick(edit, R.id.dropdown_event, "Doctor visit");
        AppTestSupport.click(edit, R.id.dropdown_occurence);
        // date() takes a 1-based month, so this gives 2024-03-01.
        date(2024, 3, 1);
        pick(edit, R.id.dropdown_physician, "Helen Hart");
        type(edit, R.id.edit_facility, "Town Clinic");
        action1(edit);
        confirm("Saved");
        // Under the default newest-first order, the added 2024-03-01 event sits above the seeded
        // 2024-01-10 one.
        assertBefore(rows(list), "2024-03-01\nDoctor visit", "2024-01-10\nHospital stay");
        // The seeded event comes first in the backend's order, so the added one is at index 1.
        HealthEvent added = stored().get(1);
        assertEquals("Helen Hart", added.getPhysician().getFullName());
        assertEquals("Town Clinic", added.getFacility());
    }

    @Test
    public void anEventAndADateAreRequired() {
        HealthEventEditActivity edit = tap(events(), R.id.button_add);
        // The event type is checked before the date.
        action1(edit);
        confirm("Please select the event");
        pick(edit, R.id.dropdown_event, "Hospital stay");
        action1(edit);
        confirm("Please enter the date");
        // No event was seeded and neither refused save reached the backend, so the store is empty.
        assertTrue(stored().isEmpty());
    }

    @Test
    public void editingAnEventSavesItsPickedStatus() {
        seed(171, "Hospital stay", "2024-01-10", "Flu");
        HealthEventActivity list = events();
        HealthEventEditActivity edit = row(list, "Flu");
        pick(edit, R.id.dropdown_status, "Resolved");
        action1(edit);
        confirm("Saved");
        assertTrue(rows(list), rows(list).contains("Resolved"));
        assertEquals("Resolved", stored().get(0).getStatus());
        // The edit updated the one seeded event rather than adding another.
        assertEquals(1, stored().size());
    }

    @Test
    public void aNewEventTypeCanBePickedForAnEvent() {
        HealthEventEditActivity edit = tap(events(), R.id.button_add);
        // Adding a type opens a dialog inside the edit screen instead of a new activity, so the
        // dialog is driven through ShadowDialog.
        AppTestSupport.click(edit, R.id.button_add_type);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_name)).setText("Vaccination");
        dialog.findViewById(R.id.button_action1).performClick();
        confirm("Saved");
        pick(edit, R.id.dropdown_event, "Vaccination");
        // Picking the new type puts its name into the event field.
        assertEquals("Vaccination", text(edit, R.id.edit_event));
        List<EventType> types = ApiTestSupport.call(EventTypeListResponse.class, API::getHealthEventTypes).response.getTypes();
        // The new type is expected last in the backend's type list.
        assertEquals("Vaccination", types.get(types.size() - 1).getName());
    }

    @Test
    public void anAttachedFileIsUploadedAndItsRowDownloadsIt() throws Exception {
        seed(171, "Hospital stay", "2024-01-10", "Flu");
        // A small byte array with a PDF header is written where the file picker starts.
        byte[] pdf = "%PDF-1.4 discharge letter".getBytes("UTF-8");
        storedFile("letter.pdf", pdf);
        HealthEventActivity list = events();
        HealthEventEditActivity edit = row(list, "Flu");
        AppTestSupport.click(edit, R.id.button_choose_file);
        // pickFile taps the file in the picker and passes the picker's result back to the edit
        // screen.
        pickFile(edit, "letter.pdf");
        assertEquals("letter.pdf", text(edit, R.id.text_document_file));
        action1(edit);
        confirm("Saved");
        // The stored name is read back rather than assumed; the test only requires it to keep the
        // .pdf extension.
        String name = stored().get(0).getDocumentFile();
        assertTrue(name, name.endsWith(".pdf"));
        // Tapping the file name in the row hands a request to the download manager, and
        // lastDownload reads that request's source URL.
        inRow(list, name, R.id.text_document_file);
        String url = lastDownload(list)[0];
        assertEquals(BuildTarget.BASE_URL + "/upload/" + name, url);
        // Fetches the file from the running test backend and compares it byte for byte with what
        // was uploaded.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(pdf, in.readAllBytes());
        }
    }

    @Test
    public void deletingACheckedEventRemovesIt() {
        seed(171, "Hospital stay", "2024-01-10", "Flu");
        seed(170, "Doctor visit", "2024-05-20", "Check-up");
        HealthEventActivity list = events();
        HealthEventDeleteActivity delete = tap(list, R.id.button_delete);
        inRow(delete, "Flu", R.id.button_check);
        action1(delete);
        AppTestSupport.waitFor(() -> AppTestSupport.dialogText().contains("Removed"));
        assertFalse(rows(delete).contains("Flu"));
        assertFalse(rows(list).contains("Flu"));
        // With the Flu event deleted, the Check-up event is the only one left, at index 0.
        assertEquals("Check-up", stored().get(0).getReasonForVisit());
        assertEquals(1, stored().size());
    }

    @Test
    public void chosenEventsAreSharedByMail() {
        seed(171, "Hospital stay", "2024-01-10", "Flu");
        HealthEventShareActivity share = tap(events(), R.id.button_share_2);
        inRow(share, "Flu", R.id.button_check);
        action1(share);
        // Picks the email option from the share menu, confirms the dialog that follows, then types
        // the address into the next dialog and sends it.
        choose("Email address");
        confirm("");
        answer("doctor@example.com");
        confirm("Shared successfully");
    }
}
