/*
 * Drives shared screens through the main screen's Health menu and the checkout panel, then checks
 * what the backend stored. The physician list's share must refuse an empty contact choice and then
 * store a care-team share. A chart's start date must reach both the screen and the chart page's
 * address. Checkout must store the last reason checked. Each step follows the next activity the
 * previous one started, beginning from the main activity the base class provides.
 */
package com.lanvitia.cfl.app.contact;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanvitia.cfl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lanvitia.cfl.AppTestSupport.row;
import static com.lanvitia.cfl.AppTestSupport.tap;
import static com.lanvitia.cfl.AppTestSupport.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list, share, chart and choice pieces that other areas' screens build on, as Bob meets them. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest extends ContactTestBase {

    /**
     * Every test here runs as this account, so the share's ids and the statuses read back belong
     * to it.
     */
    @Override
    protected String user() {
        return "bob";
    }

    /**
     * Opens the Health menu, picks the given item id and returns the activity that item starts.
     */
    private Activity health(int item) {
        click(main, R.id.button_health);
        click(main, item);
        return next(main);
    }

    @Test
    public void hisPhysiciansAreSharedWithACareTeam() {
        Activity phi = health(R.id.item_phi);
        tap(phi, "Pharmacy/Physicians Contacts");
        Activity physicians = next(phi);
        assertTrue(shown(physicians).contains("Helen Hart"));
        // The first share picks Contact and confirms without checking anyone, so the screen must
        // warn before the care-team path is tried.
        click(physicians, R.id.button_share);
        tapDialog("Contact");
        tapDialog("OK");
        tapDialog("OK");
        answer("No contact is selected", "OK");
        click(physicians, R.id.button_share);
        tapDialog("Care team");
        tapDialog("OK");
        tapDialog("Weekday team");
        tapDialog("OK");
        answer("Shared successfully.", "OK");
        // Only the care-team share reaches the store, so the first stored share is that one, with
        // the team and account ids chosen in the dialogs.
        ObjectNode share = stored("share").get(0);
        assertEquals("physician", share.get("type").asText());
        assertEquals(151, share.get("care_team_id").asInt());
        assertEquals(2, share.get("user_id").asInt());
    }

    @Test
    public void aChartFollowsTheChosenDates() {
        Activity medications = health(R.id.item_med);
        tap(medications, "Medication Report");
        Activity report = next(medications);
        tapIn(row(report.getWindow().getDecorView(), "Blood pressure pill"), R.id.button_chart);
        Activity chart = next(report);
        // DatePickerDialog months count from zero, so the update that follows to month 4 means
        // May, shown below as 2025-05-01.
        click(chart, R.id.button_date_start);
        ((DatePickerDialog) dialog()).updateDate(2025, 4, 1);
        tapDialog("OK");
        click(chart, R.id.button_filter);
        assertTrue(shown(chart).contains("2025-05-01"));
        // The chart is a web page: the filter must reload it with the start date as a query
        // parameter, not just relabel the button.
        String url = shadowOf((WebView) chart.findViewById(R.id.web_chart)).getLastLoadedUrl();
        assertTrue(url, url.contains("start_date=2025-05-01"));
    }

    @Test
    public void aCheckoutReasonIsPickedFromItsList() {
        click(main, R.id.button_checkout);
        // Checking a second reason replaces the first, so the stored message is Sleeping alone
        // rather than both.
        tapIn(row(main.getWindow().getDecorView(), "Do Not Disturb"), R.id.button_check);
        tapIn(row(main.getWindow().getDecorView(), "Sleeping"), R.id.button_check);
        click(main, R.id.button_checkout_submit);
        // Reads the newest status record, because earlier statuses may already be stored for this
        // account.
        ObjectNode status = stored("user_status").get(stored("user_status").size() - 1);
        assertEquals("Sleeping", status.get("message").asText());
    }
}
