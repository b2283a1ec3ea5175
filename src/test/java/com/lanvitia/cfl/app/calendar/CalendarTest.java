/*
 * Tests the calendar area as the user alice: the month grid, its per-day event list, the event
 * list screen and the event form. It checks both what the screens show and what the backend
 * stores, read back with API.getCalendarEvents. Helpers turn screen actions into values: goTo
 * pages the month view by clicking next or previous, day taps a grid cell and joins the texts of
 * the listed events, and names keeps only the known repeat names from that text. repeat saves
 * recurring events straight through the API before the screen opens, so the month view loads them
 * from the start.
 */
package com.lanvitia.cfl.app.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.EventListResponse;
import com.lanvitia.cfl.api.response.EventTypeListResponse;
import com.lanvitia.cfl.app.medication.AreaTest;
import com.lanvitia.cfl.model.Event;
import com.lanvitia.cfl.model.EventType;
import com.lanvitia.cfl.util.MyDateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import static com.lanvitia.cfl.AppTestSupport.click;
import static com.lanvitia.cfl.AppTestSupport.next;
import static com.lanvitia.cfl.AppTestSupport.settle;
import static com.lanvitia.cfl.AppTestSupport.texts;
import static com.lanvitia.cfl.AppTestSupport.type;
import static com.lanvitia.cfl.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Alice's calendar: the month, the event list and the event form. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends AreaTest {

    @Override
    protected String user() {
        return "alice";
    }

    /**
     * This is fetched again on every call, so it sees saves made through the screens since the
     * last one.
     */
    private static List<Event> storedEvents() {
        return api(EventListResponse.class, h -> API.getCalendarEvents(h)).getEvents();
    }

    /** Taps a day of the month on screen and returns the events listed for it, one a line. */
    private static String day(Activity month, int day) {
        // Parsing the header with "MMM yyyy" yields the first day of the shown month, and that
        // day's weekday fixes where day 1 sits in the grid.
        Calendar c = Calendar.getInstance();
        c.setTime(MyDateUtils.parseDate(text(month, R.id.text_month), "MMM yyyy"));
        GridView grid = month.findViewById(R.id.grid_view);
        // The position skips seven cells, then offsets by the first day's DAY_OF_WEEK (Sunday is
        // 1) and by the day. For a month starting on a Tuesday (3), day 10 is at 7 + 3 - 1 + 10 -
        // 1 = 18.
        grid.performItemClick(null, 7 + c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1, 0);
        settle();
        ListView list = month.findViewById(R.id.list_content);
        StringBuilder events = new StringBuilder();
        // Each row view is built straight from the adapter, so rows that would lie off screen are
        // read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            events.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return events.toString();
    }

    /** Pages the month view to a month. */
    private static void goTo(Activity month, int year, int monthOfYear) {
        Calendar now = Calendar.getInstance();
        // Counts whole months from now to the target. With the target two years and three months
        // ahead, months is 2 * 12 + 3 = 27 clicks on next; a negative count clicks previous
        // instead.
        int months = (year - now.get(Calendar.YEAR)) * 12 + monthOfYear - now.get(Calendar.MONTH);
        for (int i = 0; i < Math.abs(months); i++) {
            click(month, months > 0 ? R.id.button_next : R.id.button_prev);
        }
        // After paging, the header must read the target month, which catches a click count that is
        // off by one.
        now.set(year, monthOfYear, 1);
        shows(month, MyDateUtils.formatDate(now.getTime(), "MMM yyyy"));
    }

    /** The event form's text for this day at this hour. */
    private static String at(int dayOffset, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, dayOffset);
        // Minutes and seconds are zeroed so the text names an exact hour; for example, at(1, 10)
        // gives tomorrow at 10:00:00.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return MyDateUtils.formatDate(c.getTime(), "yyyy-MM-dd HH:mm:ss");
    }

    @Test
    public void aYearlyEventShowsInItsMonthAndOpensInTheForm() {
        Activity month = menuItem(4, -1);
        goTo(month, 2027, Calendar.JUNE);
        // Tapping the 11th in between shows that the list follows the selected day. Tapping the
        // 10th again brings the event back as row 0 for tapRow.
        day(month, 10);
        shows(month, "Check-up with Dr. Hart");
        day(month, 11);
        hides(month, "Check-up with Dr. Hart");
        day(month, 10);
        tapRow(month, 0);
        Activity form = next(month);
        assertEquals("Check-up with Dr. Hart", text(form, R.id.edit_name));
        assertEquals("Appointment", text(form, R.id.edit_type));
        assertEquals("Every Year", text(form, R.id.edit_repeat));
    }

    @Test
    public void addsAnEventWithANewTypeAReminderAContactAndANewPhysician() {
        Activity month = menuItem(4, -1);
        click(month, R.id.button_add);
        Activity form = next(month);
        type(form, R.id.edit_name, "Physiotherapy");
        type(form, R.id.edit_start_date, at(1, 10));

        // A type created from the form's add-type dialog must then be offered in the type
        // dropdown, where choose(2) picks it.
        click(form, R.id.button_add_type);
        Dialog newType = dialog();
        ((TextView) newType.findViewById(R.id.edit_name)).setText("Therapy");
        tap(newType.getWindow().getDecorView(), R.id.button_action1);
        dialogShows(form.getString(R.string.save_success));
        dialog().dismiss();
        assertFalse(newType.isShowing());
        click(form, R.id.dropdown_type);
        choose(2);
        assertEquals("Therapy", text(form, R.id.edit_type));

        click(form, R.id.button_add_reminder);
        // The reminder row is built straight from the list's adapter, so its fields can be filled
        // without the row being laid out.
        View reminder = ((ListView) form.findViewById(R.id.list_reminder)).getAdapter().getView(0, null, null);
        ((TextView) reminder.findViewById(R.id.edit_reminder_time)).setText("30");
        tap(reminder, R.id.dropdown_reminder_interval);
        choose(1);

        click(form, R.id.button_send_contact);
        click(form, R.id.dropdown_contact);
        choose(0);
        // The contact field shows a count, here one chosen contact.
        assertEquals("1 contacts", text(form, R.id.edit_contact));

        click(form, R.id.button_add_physician);
        Activity physician = next(form);
        type(physician, R.id.edit_firstname, "Ivy");
        type(physician, R.id.edit_lastname, "Irwin");
        type(physician, R.id.edit_city, "Shelbyville");
        click(physician, R.id.button_action1);
        dialogShows(form.getString(R.string.save_success));
        click(form, R.id.dropdown_physician);
        choose(0);
        assertEquals("Shelbyville", text(form, R.id.edit_city));

        click(form, R.id.button_action1);
        dialogShows(form.getString(R.string.save_success));
        // Index 1 is used because the seed data already holds one event, the one the edit test
        // counts.
        Event saved = storedEvents().get(1);
        assertEquals("Physiotherapy", saved.getName());
        assertEquals("Therapy", saved.getType().getName());
        assertEquals(30, saved.getReminders().get(0).getReminderTime());
        assertEquals("hours", saved.getReminders().get(0).getReminderInterval());
        assertEquals("bob@example.com", saved.getContacts().get(0).getEmail());
        assertTrue(saved.getPhysician().getFullName().contains("Irwin"));
        // No repeat was chosen, so the saved event is not recurring.
        assertFalse(saved.isRecurFlag());
        boolean typeStored = false;
        // Types are checked on the server too, so the new type must have been saved and not only
        // kept in the form.
        for (EventType t : api(EventTypeListResponse.class, h -> API.getCalendarEventTypes(h)).getTypes()) {
            typeStored |= "Therapy".equals(t.getName());
        }
        assertTrue(typeStored);
    }

    @Test
    public void editsAnEventFromTheListWhichThenShowsTheChange() {
        Activity month = menuItem(4, -1);
        click(month, R.id.button_list);
        Activity list = next(month);
        shows(list, "Check-up with Dr. Hart");
        tapRow(list, 0);
        Activity form = next(list);
        type(form, R.id.edit_name, "Check-up with Dr. Hart and Bob");
        click(form, R.id.button_action1);
        dialogShows(form.getString(R.string.save_success));
        resume(list);
        shows(list, "Check-up with Dr. Hart and Bob");
        // There is still one event, because editing updates the seed event instead of adding a
        // second one.
        assertEquals(1, storedEvents().size());
    }

    @Test
    public void deletesTheCheckedEvents() {
        Activity month = menuItem(4, -1);
        click(month, R.id.button_list);
        Activity list = next(month);
        tap(row(list, 0), R.id.button_check);
        click(list, R.id.button_delete);
        dialogShows(list.getString(R.string.delete_success));
        hides(list, "Check-up with Dr. Hart");
        assertTrue(storedEvents().isEmpty());
    }

    @Test
    public void recurringEventsWithoutAnEndOrARepeatValueDoNotBreakTheMonth() {
        Activity month = menuItem(4, -1);
        click(month, R.id.button_add);
        Activity form = next(month);
        type(form, R.id.edit_name, "Morning walk");
        type(form, R.id.edit_start_date, at(0, 7));
        click(form, R.id.dropdown_repeat);
        choose(1);
        click(form, R.id.button_action1);
        dialogShows(form.getString(R.string.save_success));
        click(month, R.id.button_add);
        Activity odd = next(month);
        type(odd, R.id.edit_name, "Odd repeat");
        type(odd, R.id.edit_start_date, at(0, 8));
        // An empty repeat value is saved as well, and the month must still render after it.
        type(odd, R.id.edit_repeat, "");
        click(odd, R.id.button_action1);
        dialogShows(form.getString(R.string.save_success));
        // Index 2 is the event with the empty repeat, after the seed event and the first one added
        // here. It is stored as recurring despite the empty value.
        assertTrue(storedEvents().get(2).isRecurFlag());

        resume(month);
        // The event with the empty repeat value is not listed for today, while the other one is.
        assertFalse(shows(month, "Morning walk").contains("Odd repeat"));
        Calendar today = Calendar.getInstance();
        // Tomorrow is tapped only when it lies in this month. On the last day of a month, the
        // next-month check below covers the repeat instead.
        if (today.get(Calendar.DATE) < today.getActualMaximum(Calendar.DATE)) {
            day(month, today.get(Calendar.DATE) + 1);
            waitFor(() -> texts(month).contains("Morning walk"));
        }
        click(month, R.id.button_next);
        // today is moved forward one month to build the header text the view should show after one
        // click on next.
        today.add(Calendar.MONTH, 1);
        shows(month, MyDateUtils.formatDate(today.getTime(), "MMM yyyy"));
        day(month, 1);
        shows(month, "Morning walk");
    }

    private static void repeat(String name, String repeat, String start, String end) {
        Event event = new Event();
        event.setName(name);
        // The repeat label is passed as the form shows it, such as "Every 2 Week", and a null end
        // leaves the repeat without an end.
        event.setRecurFlag(true);
        event.setRecurType(repeat);
        event.setStartDate(MyDateUtils.parseDate(start, "yyyy-MM-dd HH:mm"));
        event.setEndDate(end == null ? null : MyDateUtils.parseDate(end, "yyyy-MM-dd HH:mm"));
        api(APIResponse.class, h -> API.saveCalendarEvent(event, h));
    }

    @Test
    public void repeatsFallOnTheirDaysOfTheMonthUntilTheyEnd() {
        repeat("Weekly", "Every Week", "2027-02-02 09:00", "2027-03-20 10:00");
        repeat("Fortnightly", "Every 2 Week", "2027-02-02 09:00", null);
        repeat("Monthly", "Every Month", "2027-01-15 09:00", null);
        repeat("Month end", "Every Month", "2027-01-31 09:00", "2027-03-20 10:00");
        Activity month = menuItem(4, -1);
        goTo(month, 2027, Calendar.MARCH);
        // Worked cases for March: the weekly event falls on the 9th and 16th but not on the 23rd,
        // which is past its end on the 20th. The fortnightly one, starting on the 2nd of February,
        // falls on the 16th and 30th but not on the 9th. The monthly one falls on the 15th, and
        // the month-end one would fall on the 31st but has already ended.
        assertEquals("Weekly Fortnightly ", names(day(month, 16)));
        assertEquals("Weekly ", names(day(month, 9)));
        assertEquals("", names(day(month, 23)));
        assertEquals("Fortnightly ", names(day(month, 30)));
        assertEquals("Monthly ", names(day(month, 15)));
        assertEquals("", names(day(month, 31)));
    }

    @Test
    public void aMonthlyRepeatStopsAfterItsEnd() {
        // The repeat ends on the 20th of February, so the 10th of February still shows it and the
        // 10th of March does not.
        repeat("Monthly", "Every Month", "2027-01-10 09:00", "2027-02-20 10:00");
        Activity month = menuItem(4, -1);
        goTo(month, 2027, Calendar.FEBRUARY);
        assertEquals("Monthly ", names(day(month, 10)));
        click(month, R.id.button_next);
        shows(month, "Mar 2027");
        assertEquals("", names(day(month, 10)));
    }

    /** The event names among a day's listed texts. */
    private static String names(String listed) {
        StringBuilder names = new StringBuilder();
        for (String line : listed.split("\n")) {
            // Only exact matches of the four repeat names count, each followed by a space. A day
            // listing Weekly then Fortnightly gives "Weekly Fortnightly ", and a day with neither
            // gives an empty string.
            names.append(line.matches("Weekly|Fortnightly|Monthly|Month end") ? line + " " : "");
        }
        return names.toString();
    }
}
