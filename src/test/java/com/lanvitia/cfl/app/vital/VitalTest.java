/*
 * Robolectric tests drive the vitals overview through the tap, menuEntry, rows and row helpers
 * from VitalTestBase and the AppTestSupport utilities, checking the rendered text of each list
 * row. They use the inherited menu activity as their starting point. The caregiver test chains its
 * steps: Bob grants Alice the Vitals permission, then the stored session is dropped and menu is
 * replaced by Alice's login. Only after that can she reach Bob's vitals.
 */
package com.lanvitia.cfl.app.vital;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.view.MeterView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;

import static com.lanvitia.cfl.AppTestSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vitals overview: on a phone, on a tablet, and a caregiver's view of what the caree shares. */
public class VitalTest extends VitalTestBase {

    /**
     * Builds a fresh row from the adapter (no recycled view) and returns the drawable resource the
     * last-reading background was created from, so the level colour is compared by resource id.
     */
    private static int levelOf(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return shadowOf(row.findViewById(R.id.view_last_reading).getBackground()).getCreatedFromResId();
    }

    /** My Health → Vitals: nine rows in their order, Bob's last blood pressure with its level colour. */
    @Test
    public void phoneOverviewShowsTheLastReadingOfEachVital() {
        Activity vitals = tap(menuEntry("My Health"), R.id.item_vital);
        assertTrue(vitals instanceof MobileMyVitalActivity);
        String rows = rows(vitals, R.id.list_content);
        // With (?s), .* also crosses newlines, so the pattern checks the nine titles in order. It
        // also pins the blood pressure value and date and the CHOL row's trailing N/A, N/A, --
        // text.
        assertTrue(rows, rows.matches("(?s)Weight/BMI\nN/A.*Temp\n.*Pulse Ox\n.*Respiratory Rate\n.*BP\n134/85\n5/2/2025.*"
                + "Pain\nN/A.*Peak Flow\n.*Blood Glucose\n.*CHOL\nN/A\nN/A\n--\n"));
        // Position 4 is BP, counting from 0 with Weight/BMI (Weight/BMI, Temp, Pulse Ox,
        // Respiratory Rate, BP). Its 134/85 reading maps to level 3.
        assertEquals(R.drawable.vital_level_3, levelOf(vitals.findViewById(R.id.list_content), 4));
        // Position 5 is Pain, which has no reading (N/A), so its level is 0.
        assertEquals(R.drawable.vital_level_0, levelOf(vitals.findViewById(R.id.list_content), 5));
    }

    /** The tablet's vitals: full titles, goals and level legends; the last reading opens its edit screen. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletOverview() {
        Activity vitals = tap(menu, R.id.action_vital);
        assertTrue(vitals instanceof MyVitalActivity);
        String rows = rows(vitals, R.id.list_content);
        assertTrue(rows, rows.contains("Blood Pressure\nGoal\n115/65\n134/85\n5/2/2025"));
        assertTrue(rows, rows.contains("Respiratory Rate\nGoal\n12-20 breaths/min\n") && rows.contains("Pain\nGoal\n0 No pain\n"));
        ListView list = vitals.findViewById(R.id.list_content);
        // Each tablet row holds its own legend list under the same list_content id, so the lookup
        // starts from the row view rather than the activity.
        ListView levels = list.getAdapter().getView(4, null, list).findViewById(R.id.list_content);
        assertTrue(AppTestSupport.texts(levels.getAdapter().getView(2, null, levels)).contains("Prehypertension\n120-139\n80-89"));
        row(vitals, R.id.list_content, "Blood Pressure", R.id.view_last_reading);
        Activity edit = AppTestSupport.next(vitals);
        assertTrue(edit instanceof BloodPressureEditActivity);
        // The edit screen opens with the systolic meter already at 134, the last reading. A delta
        // of 0 demands an exact match.
        assertEquals(134, ((MeterView) edit.findViewById(R.id.meter_systolic)).getScale(), 0);
    }

    /** Bob lets Alice see all his vitals; on her phone she opens his peak flow, pain and respiratory rate. */
    @Test
    public void aCaregiverOpensEveryVitalTheCareeShares() {
        menuEntry("Care Circle Management");
        Activity circle = menuEntry("Permissions");
        inRow(circle, "Alice Adams", R.id.button_perm);
        Activity perms = AppTestSupport.next(circle);
        row(perms, R.id.list_content, "Vitals", R.id.button_expand_collapse);
        row(perms, R.id.list_content, "Vitals", R.id.button_check_yes);
        AppTestSupport.click(perms, R.id.button_action1);
        ok("The permissions were saved.");
        // Removing the saved token file drops Bob's session before logging in as alice. Later
        // menuEntry calls then use her menu.
        new File(menu.getFilesDir(), "token").delete();
        menu = AppTestSupport.login("alice");
        Activity carees = menuEntry("My Care Circles");
        AppTestSupport.tap(carees, "Bob Brown");
        Activity hub = AppTestSupport.next(carees);
        AppTestSupport.tap(hub, "Vitals");
        Activity vitals = AppTestSupport.next(hub);
        for (String vital : new String[] {"Peak Flow", "Pain", "Respiratory Rate"}) {
            row(vitals, R.id.list_content, vital, 0);
            Activity readings = AppTestSupport.next(vitals);
            // Each readings screen is expected to show its vital's name followed by " Reading".
            assertTrue(AppTestSupport.texts(readings).contains(vital + " Reading"));
        }
    }
}
