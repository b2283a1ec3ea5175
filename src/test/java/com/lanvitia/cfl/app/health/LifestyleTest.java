/*
 * Checks the lifestyle screen reached from the health-info tile: a first record is entered, a
 * seeded one is shown and edited, and a seeded one is deleted. Each test compares the screen's
 * joined texts with the record read back through the API for account 2. After the editor saves,
 * resume(screen) has to be called so the screen reloads what was stored.
 */
package com.lanvitia.cfl.app.health;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.LifestyleResponse;
import com.lanvitia.cfl.model.Lifestyle;

import org.junit.Test;

import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LifestyleTest extends HealthTestBase {

    private Lifestyle stored() {
        return ApiTestSupport.call(LifestyleResponse.class, h -> API.getLifestyle(2, h)).response.getLifestyle();
    }

    /**
     * Seeds a smoker with 1 pack a day for 30 years; these are the values the seeded test expects
     * as "Packs a day\n1\nYears\n30".
     */
    private void seed() {
        Lifestyle lifestyle = new Lifestyle();
        lifestyle.setSmoking(true);
        lifestyle.setSmokingDailyPack(1);
        lifestyle.setSmokingYear(30);
        ApiTestSupport.call(LifestyleResponse.class, h -> API.saveLifestyle(2, lifestyle, h));
    }

    private LifestyleActivity lifestyle() {
        return tile(phi(), "Current Lifestyle");
    }

    @Test
    public void aFirstLifestyleIsEnteredAndShown() {
        LifestyleActivity screen = lifestyle();
        // With no stored record, each field reads "N/A".
        assertTrue(AppTestSupport.texts(screen).contains("Drinks alcohol\nN/A"));
        LifestyleEditActivity edit = tap(screen, R.id.button_edit);
        AppTestSupport.click(edit, R.id.button_alcohol_yes);
        type(edit, R.id.edit_alcohol_weekly_drink, "3");
        type(edit, R.id.edit_alcohol_year, "10");
        AppTestSupport.click(edit, R.id.button_smoking_no);
        action1(edit);
        confirm("Saved");
        // The screen reloads on resume, so without this call the texts would still show the values
        // from before the edit.
        resume(screen);
        assertTrue(AppTestSupport.texts(screen), AppTestSupport.texts(screen).contains("Drinks alcohol\nYes\nDrinks a week\n3\nYears\n10"));
        assertTrue(AppTestSupport.texts(screen).contains("Smokes\nNo"));
        // The weekly drink count typed as text is stored as the number 3 under
        // getAlcoholWeeklyTaken.
        assertEquals(3, stored().getAlcoholWeeklyTaken());
    }

    @Test
    public void theStoredLifestyleIsShownAndEdited() {
        seed();
        LifestyleActivity screen = lifestyle();
        assertTrue(AppTestSupport.texts(screen).contains("Smokes\nYes\nPacks a day\n1\nYears\n30"));
        LifestyleEditActivity edit = tap(screen, R.id.button_edit);
        AppTestSupport.click(edit, R.id.button_smoking_no);
        action1(edit);
        confirm("Saved");
        resume(screen);
        // Once smoking is switched off, the pack count is shown as "N/A" even though the seeded
        // record had 1.
        assertTrue(AppTestSupport.texts(screen).contains("Smokes\nNo\nPacks a day\nN/A"));
        assertFalse(stored().isSmoking());
    }

    @Test
    public void deletingTheLifestyleShowsNA() {
        seed();
        LifestyleActivity screen = lifestyle();
        AppTestSupport.click(screen, R.id.button_delete);
        // The delete finishes asynchronously, so the test waits for the "Deleted" dialog before
        // reading the screen.
        AppTestSupport.waitFor(() -> AppTestSupport.dialogText().contains("Deleted"));
        assertTrue(AppTestSupport.texts(screen).contains("Smokes\nN/A"));
        // After the delete the API returns no lifestyle at all, so stored() is null rather than an
        // empty record.
        assertNull(stored());
    }
}
