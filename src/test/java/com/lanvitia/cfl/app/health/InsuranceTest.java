/*
 * Drives the health-insurance screens through the UI helpers inherited from HealthTestBase, then
 * checks the outcome both on screen and in what the API returns. A test may first seed records
 * directly through the API. It then opens the list from the health-info tile and acts through the
 * add, edit or delete screens. It waits for the confirming dialog and reads back rows(list) and
 * stored(). seed() and stored() both use account id 2, so the API view and the screen view refer
 * to the same records.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.HealthInsuranceListResponse;
import com.lanvitia.cfl.api.response.HealthInsuranceResponse;
import com.lanvitia.cfl.app.main.ImageViewActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.model.HealthInsurance;

import org.junit.Test;

import java.util.List;

import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InsuranceTest extends HealthTestBase {

    /**
     * Reads the insurances back with a blocking API call, so assertions see what the server kept
     * rather than what the screen happens to show.
     */
    private List<HealthInsurance> stored() {
        return ApiTestSupport.call(HealthInsuranceListResponse.class, h -> API.getHealthInsurances(2, h)).response.getInsurances();
    }

    /**
     * Saves an insurance straight through the API before any screen opens; the member number is
     * built from the type, so type 1 gives "M-1", which the tests later use to find that record's
     * row.
     */
    private void seed(String provider, int type) {
        HealthInsurance insurance = new HealthInsurance();
        insurance.setProviderType(provider);
        insurance.setInsuranceType(type);
        insurance.setMemberNumber("M-" + type);
        ApiTestSupport.call(HealthInsuranceResponse.class, h -> API.saveHealthInsurance(2, insurance, h));
    }

    @Test
    public void anAddedInsuranceKeepsItsCardPictureWhichOpensInTheViewer() {
        HealthInsuranceActivity list = tile(phi(), "Health Insurance");
        HealthInsuranceEditActivity edit = tap(list, R.id.button_add);
        pick(edit, R.id.dropdown_provider, "Medicare");
        type(edit, R.id.edit_member_number, "MC-77");
        // Tapping the front-card image and then answering with photo(edit) attaches a picture
        // before the save; without it getCardFrontPicture would have nothing ending in ".jpg".
        AppTestSupport.click(edit, R.id.image_card_front);
        photo(edit);
        action1(edit);
        confirm("Saved");
        // A row's text joins the rank label, the provider and the member line with newlines; the
        // only insurance on an empty list is expected to be ranked Primary.
        assertTrue(rows(list), rows(list).contains("Primary\nMedicare\nMember ID: MC-77"));
        String picture = stored().get(0).getCardFrontPicture();
        assertTrue(picture, picture.endsWith(".jpg"));
        inRow(list, "MC-77", R.id.image_card_front);
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the stored file name prefixed with the base URL and "/upload/", so the
        // stored value is a bare file name, not a full URL.
        assertEquals(BuildTarget.BASE_URL + "/upload/" + picture, viewer.getStringExtra("com.lanvitia.cfl.MEDIA_URL"));
    }

    @Test
    public void editingAnInsuranceSavesItsNewNumber() {
        seed("Medicaid", 1);
        HealthInsuranceActivity list = tile(phi(), "Health Insurance");
        // The seeded record is found by its member number "M-1" and its edit button is tapped; the
        // editor opens as the next started activity.
        inRow(list, "M-1", R.id.button_edit);
        HealthInsuranceEditActivity edit = AppTestSupport.next(list);
        type(edit, R.id.edit_member_number, "M-9");
        action1(edit);
        confirm("Saved");
        assertTrue(rows(list).contains("Medicaid\nMember ID: M-9"));
        // get(0) is the only record, so the edit replaced its number instead of adding a second
        // insurance.
        assertEquals("M-9", stored().get(0).getMemberNumber());
    }

    @Test
    public void deletingACheckedInsuranceRemovesIt() {
        seed("Medicaid", 1);
        seed("Medicare", 2);
        HealthInsuranceActivity list = tile(phi(), "Health Insurance");
        HealthInsuranceDeleteActivity delete = tap(list, R.id.button_delete);
        // Only the type-2 record is ranked "Secondary", so this ticks exactly that row and leaves
        // the type-1 one.
        inRow(delete, "Secondary", R.id.button_check);
        action1(delete);
        // The delete finishes asynchronously; waiting for the "Removed" dialog makes sure both
        // list screens and the server are updated before the asserts run.
        AppTestSupport.waitFor(() -> AppTestSupport.dialogText().contains("Removed"));
        assertFalse(rows(delete).contains("Secondary"));
        assertFalse(rows(list).contains("Medicare"));
        assertEquals("Medicaid", stored().get(0).getProviderType());
        assertEquals(1, stored().size());
    }

    @Test
    public void addAfterAnEditMakesANewInsurance() {
        seed("Medicaid", 1);
        HealthInsuranceActivity list = tile(phi(), "Health Insurance");
        inRow(list, "M-1", R.id.button_edit);
        HealthInsuranceEditActivity edit = AppTestSupport.next(list);
        // The edit is saved unchanged; what matters is that the editor opened by Add afterwards
        // must start empty rather than reuse the edited record, so the count ends at 2, not 1.
        action1(edit);
        confirm("Saved");
        edit = tap(list, R.id.button_add);
        AppTestSupport.click(edit, R.id.dropdown_provider);
        // The dropdown's dialog is confirmed without picking a named entry, so the new row is
        // expected to show no provider line between its rank and member number.
        confirm("");
        type(edit, R.id.edit_member_number, "N-2");
        action1(edit);
        confirm("Saved");
        assertEquals(2, stored().size());
        assertTrue(rows(list), rows(list).contains("Secondary\nMember ID: N-2"));
    }

    @Test
    public void anotherInsuranceMadePrimaryIsPrimaryAfterReopening() {
        seed("Medicare", 1);
        seed("Medicaid", 2);
        HealthInsuranceActivity list = tile(phi(), "Health Insurance");
        inRow(list, "M-2", R.id.button_edit);
        HealthInsuranceEditActivity edit = AppTestSupport.next(list);
        AppTestSupport.click(edit, R.id.button_primary);
        action1(edit);
        confirm("Saved");
        // Reopening the tile builds a new list from the server, so the order checked comes from
        // stored data, not from the screen that did the save.
        list = tile(phi(), "Health Insurance");
        assertTrue(rows(list), rows(list).startsWith("Primary\nMedicaid"));
    }

    @Test
    public void anInsuranceAddedAsPrimaryMovesThePrimaryToSecondary() {
        seed("Medicare", 1);
        HealthInsuranceActivity list = tile(phi(), "Health Insurance");
        HealthInsuranceEditActivity edit = tap(list, R.id.button_add);
        pick(edit, R.id.dropdown_provider, "Medicaid");
        type(edit, R.id.edit_member_number, "MD-77");
        AppTestSupport.click(edit, R.id.button_primary);
        action1(edit);
        confirm("Saved");
        assertTrue(rows(list), rows(list).startsWith("Primary\nMedicaid"));
        assertTrue(rows(list), rows(list).contains("Secondary\nMedicare"));
        // The same order is checked twice, on the list that was open during the save and on a
        // freshly opened one, so it must hold both on screen and on the server.
        list = tile(phi(), "Health Insurance");
        assertTrue(rows(list), rows(list).startsWith("Primary\nMedicaid"));
        assertTrue(rows(list), rows(list).contains("Secondary\nMedicare"));
    }

    @Test
    public void aFourthInsuranceIsRefusedBeforeTheEditorOpens() {
        // Types 1 to 3 give three stored insurances, which is the limit the Add button enforces.
        for (int type = 1; type <= 3; type++) {
            seed("Medicare", type);
        }
        HealthInsuranceActivity list = tile(phi(), "Health Insurance");
        AppTestSupport.click(list, R.id.button_add);
        confirm("at most three health insurances");
        // A null next activity means the editor was never started, so the refusal happens before
        // the form opens.
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
