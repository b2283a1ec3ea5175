/*
 * Checks the drug sensitivity screens reached from the health info grid. The tests drive them with
 * the base class's tap, pick and confirm helpers, then read the backend directly to see what was
 * stored. Every test starts from seed data in which user 2 has exactly one sensitivity, the
 * Penicillin rash. Counts of 1 and 2, and index 0, therefore mean that seed row plus any
 * additions. The list screen stays open under the edit screens, so its rows are rebound and read
 * again after each save.
 */
package com.lanvitia.cfl.app.health;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.DrugSensitivityListResponse;
import com.lanvitia.cfl.api.response.DrugSensitivityResponse;
import com.lanvitia.cfl.model.DrugSensitivity;

import org.junit.Test;

import java.util.List;

import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DrugSensitivityTest extends HealthTestBase {

    /**
     * Walks menu, health info grid and tile on every call, so each call starts a new list screen.
     */
    private DrugSensitivityActivity sensitivities() {
        return tile(phi(), "Allergies/Drug Sensitivities");
    }

    /**
     * Reads the stored sensitivities of user 2 straight from the backend, so the assertions check
     * what was persisted rather than what is displayed.
     */
    private List<DrugSensitivity> stored() {
        return ApiTestSupport.call(DrugSensitivityListResponse.class, h -> API.getDrugSensitivities(2, h)).response.getSensitivities();
    }

    @Test
    public void theListShowsBobsPenicillinRash() {
        // rows joins the texts of each row with newlines, so this expects the seed row's fields
        // next to one another, in display order, inside a single row.
        assertTrue(rows(sensitivities()).contains("Drugs\nPenicillin\nRash\n2019-06-01\nAntihistamine"));
    }

    @Test
    public void anAddedSensitivityIsStoredWithItsPickedTypeAllergenAndDate() {
        DrugSensitivityActivity list = sensitivities();
        DrugSensitivityEditActivity edit = tap(list, R.id.button_add);
        pick(edit, R.id.dropdown_type, "Foods");
        pick(edit, R.id.dropdown_allergen, "peanuts");
        // The occurrence field opens a date picker, not a list, so it is clicked directly and
        // answered with date(); its month counts from 1, so 2023, 3, 14 becomes 2023-03-14.
        AppTestSupport.click(edit, R.id.dropdown_occurence);
        date(2023, 3, 14);
        type(edit, R.id.edit_reaction, "Swelling");
        action1(edit);
        confirm("Saved");
        // The new row must show without resume(list); the message argument prints every row if the
        // check fails.
        assertTrue(rows(list), rows(list).contains("Foods\npeanuts\nSwelling\n2023-03-14"));
        // The one seed row plus the one just added.
        assertEquals(2, stored().size());
    }

    @Test
    public void typeAndAllergenAreRequiredInThatOrder() {
        DrugSensitivityEditActivity edit = tap(sensitivities(), R.id.button_add);
        // The form is still empty, so the type check fires first; after a type is picked, the
        // allergen message comes next.
        action1(edit);
        confirm("Please select the allergen type");
        pick(edit, R.id.dropdown_type, "Plant");
        action1(edit);
        confirm("Please enter the allergen");
        // Neither refused save reached the backend, so only the seed row remains.
        assertEquals(1, stored().size());
    }

    @Test
    public void editingARowChangesItsReaction() {
        DrugSensitivityActivity list = sensitivities();
        // row() taps the list row containing this text and returns the edit screen it started.
        DrugSensitivityEditActivity edit = row(list, "Penicillin");
        type(edit, R.id.edit_reaction, "Hives");
        action1(edit);
        confirm("Saved");
        assertTrue(rows(list).contains("Penicillin\nHives"));
        // Index 0 is the seed row, which is also the only stored row, so the edit updated it
        // instead of adding a second one.
        assertEquals("Hives", stored().get(0).getReaction());
    }

    @Test
    public void theOccurrenceColumnTogglesOnTapsAndKeepsItsOrderWhileSearching() {
        // A second sensitivity with a later date is saved through the API before the screen opens,
        // so the list loads both rows.
        DrugSensitivity eggs = new DrugSensitivity();
        eggs.setAllergenType("Foods");
        eggs.setAllergen("eggs");
        eggs.setLastOccurence("2021-02-02");
        ApiTestSupport.call(DrugSensitivityResponse.class, h -> API.saveDrugSensitivity(2, eggs, h));
        DrugSensitivityActivity list = sensitivities();
        // The first tap puts the newer 2021-02-02 above 2019-06-01; the second tap reverses that
        // order.
        sorter(list, "Occurrence");
        assertTrue(rows(list).indexOf("2021-02-02") < rows(list).indexOf("2019-06-01"));
        sorter(list, "Occurrence");
        assertTrue(rows(list).indexOf("2019-06-01") < rows(list).indexOf("2021-02-02"));
        // Searching must keep the order chosen by the second tap instead of resetting it.
        type(list, R.id.edit_search, "s");
        assertTrue(rows(list).indexOf("2019-06-01") < rows(list).indexOf("2021-02-02"));
    }

    @Test
    public void deletingTheCheckedSensitivityRemovesIt() {
        DrugSensitivityActivity list = sensitivities();
        DrugSensitivityDeleteActivity delete = tap(list, R.id.button_delete);
        inRow(delete, "Penicillin", R.id.button_check);
        action1(delete);
        // Unlike confirm, this only waits until the shown dialog text contains Removed.
        AppTestSupport.waitFor(() -> AppTestSupport.dialogText().contains("Removed"));
        assertFalse(rows(delete).contains("Penicillin"));
        // The delete screen and the list beneath it are each rebound from their adapters, so the
        // row must be gone from both.
        assertFalse(rows(list).contains("Penicillin"));
        assertTrue(stored().isEmpty());
    }
}
