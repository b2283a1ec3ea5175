/*
 * Exercises the pharmacy and physician list opened from the health-info tile. The fixture account
 * already holds one physician, and the tests show, call, mail, edit and delete that physician and
 * add another. Each outcome is checked on the list rows and through stored(), the API list for
 * account 2, so both the screen and the server state are covered.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.PhysicianListResponse;
import com.lanvitia.cfl.model.Physician;

import org.junit.Test;

import java.util.List;

import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhysicianTest extends HealthTestBase {

    private PhysicianActivity physicians() {
        return tile(phi(), "Pharmacy/Physicians");
    }

    private List<Physician> stored() {
        return ApiTestSupport.call(PhysicianListResponse.class, h -> API.getPhysicians(2, h)).response.getPhysicians();
    }

    @Test
    public void theListShowsBobsPhysicianHerPhoneCallsAndHerMailOpensAComposer() {
        PhysicianActivity list = physicians();
        // A row joins the name, specialty, office phone and e-mail with newlines.
        assertTrue(rows(list), rows(list).contains("Helen Hart\nFamily\n555-0161\nhart@example.com"));
        TextView phone = AppTestSupport.row(list.findViewById(R.id.list_content), "Helen Hart").findViewById(R.id.text_officephone);
        // The phone field is linkified, and its URL keeps only the digits, so "555-0161" becomes
        // "tel:5550161".
        assertEquals("tel:5550161", phone.getUrls()[0].getURL());
        inRow(list, "Helen Hart", R.id.text_email);
        // Tapping the e-mail starts a chooser, and the actual mail intent travels inside it as
        // EXTRA_INTENT, which is why it is unwrapped before its recipients are checked.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"hart@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void anAddedPhysicianIsStoredAndListed() {
        PhysicianActivity list = physicians();
        PhysicianEditActivity edit = tap(list, R.id.button_add);
        type(edit, R.id.edit_firstname, "Ivan");
        type(edit, R.id.edit_lastname, "Ives");
        type(edit, R.id.edit_practice, "Heart Center");
        action1(edit);
        confirm("Saved");
        // The editor closes itself after a successful save.
        assertTrue(edit.isFinishing());
        assertTrue(rows(list).contains("Heart Center\nIvan Ives"));
        // Two records are expected: the physician already on the account plus the one just added.
        assertEquals(2, stored().size());
    }

    @Test
    public void editingARowSavesTheChangeOverTheSameRecord() {
        PhysicianActivity list = physicians();
        // Tapping the row opens the editor already filled from that record.
        PhysicianEditActivity edit = row(list, "Helen Hart");
        assertEquals("Town Clinic", text(edit, R.id.edit_practice));
        type(edit, R.id.edit_practice, "City Clinic");
        action1(edit);
        confirm("Saved");
        assertTrue(rows(list).contains("City Clinic\nHelen Hart"));
        assertEquals("City Clinic", stored().get(0).getPracticeName());
        // The size stays 1, so the save overwrote the existing record instead of creating a copy.
        assertEquals(1, stored().size());
    }

    @Test
    public void deletingTheCheckedPhysicianRemovesIt() {
        PhysicianActivity list = physicians();
        PhysicianDeleteActivity delete = tap(list, R.id.button_delete);
        inRow(delete, "Helen Hart", R.id.button_check);
        action1(delete);
        AppTestSupport.waitFor(() -> AppTestSupport.dialogText().contains("Removed"));
        assertFalse(rows(delete).contains("Helen Hart"));
        assertFalse(rows(list).contains("Helen Hart"));
        // The fixture physician was the only one, so the API list is empty afterwards.
        assertTrue(stored().isEmpty());
    }
}
