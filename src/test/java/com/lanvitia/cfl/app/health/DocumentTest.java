/*
 * Exercises the three advance-directive documents, each with a view screen, an edit screen and an
 * attached file. Each kind is tested two ways. It is either created from an empty screen through
 * the form, or saved through the API with a file and then edited, downloaded and deleted on
 * screen. The same PDF bytes go in through the file picker or as base64 in the API record.
 * assertDownloads fetches the stored file back from the server and compares it, checking upload
 * and download end to end. Results are read back through per-kind API getters for user 2.
 */
package com.lanvitia.cfl.app.health;

import android.app.Activity;
import android.os.Environment;
import android.util.Base64;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.HealthCareProxyResponse;
import com.lanvitia.cfl.api.response.LivingWillResponse;
import com.lanvitia.cfl.api.response.PowerOfAttorneyResponse;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.model.Document;
import com.lanvitia.cfl.model.HealthCareProxy;
import com.lanvitia.cfl.model.LivingWill;
import com.lanvitia.cfl.model.PowerOfAttorney;
import com.lanvitia.cfl.model.User;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Living will, power of attorney and health care proxy: the documents of the advance directive. */
public class DocumentTest extends HealthTestBase {

    /**
     * The content every test uploads and then compares on download; any change to it would fail
     * assertArrayEquals.
     */
    private static final byte[] PDF = "%PDF-1.4 signed directive".getBytes();

    /**
     * Each getter returns the server's current record for user 2, and null after deletion, as the
     * delete tests assert.
     */
    private LivingWill livingWill() {
        return ApiTestSupport.call(LivingWillResponse.class, h -> API.getLivingWill(2, h)).response.getLivingWill();
    }

    private PowerOfAttorney powerOfAttorney() {
        return ApiTestSupport.call(PowerOfAttorneyResponse.class, h -> API.getPowerOfAttorney(2, h)).response.getPowerOfAttorney();
    }

    private HealthCareProxy proxy() {
        return ApiTestSupport.call(HealthCareProxyResponse.class, h -> API.getHealthCareProxy(2, h)).response.getProxy();
    }

    /**
     * Gives a new document of any kind a location and the file as base64 text, returning the same
     * object so a record can be built in one expression.
     */
    private static <T extends Document> T withFile(T document) {
        document.setDocumentLocation("Safe at home");
        document.setDocumentFileData(Base64.encodeToString(PDF, Base64.DEFAULT));
        return document;
    }

    private HealthCareProxyActivity proxyScreen() {
        // Two tiles share this label: the one in the Health Info grid, and one on the screen it
        // opens, which leads to the proxy screen.
        return tile(tile(phi(), "Health Care Proxy"), "Health Care Proxy");
    }

    /** Fills the document part of an edit form, attaching a picked file, and saves. */
    private void fillDocumentAndSave(Activity edit) throws Exception {
        // The file must exist before the picker opens so it can be chosen by name.
        storedFile("directive.pdf", PDF);
        type(edit, R.id.edit_document_location, "Bank deposit box");
        type(edit, R.id.edit_document_contact_first_name, "Lena");
        type(edit, R.id.edit_document_contact_last_name, "Lane");
        AppTestSupport.click(edit, R.id.button_choose_file);
        pickFile(edit, "directive.pdf");
        // The form shows the picked file's name, confirming the picker's result reached it before
        // saving.
        assertEquals("directive.pdf", text(edit, R.id.text_document_file));
        action1(edit);
        confirm("Saved");
        // A successful save closes the form, so callers resume the view screen to see the new
        // values.
        assertTrue(edit.isFinishing());
    }

    /** Downloads the document through the screen's download action into the picker's folder. */
    private void assertDownloads(Activity screen, Document stored) throws Exception {
        action1(screen);
        pickFile(screen, null);
        String[] download = lastDownload(screen);
        // The source is the server's upload path plus the stored file name, and the target is
        // external storage plus that same name.
        assertEquals(BuildTarget.BASE_URL + "/upload/" + stored.getDocumentFile(), download[0]);
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/" + stored.getDocumentFile(), download[1]);
        // Reading the source address back must give the original bytes, whether they were uploaded
        // through the picker or as base64.
        try (InputStream in = new URL(download[0]).openStream()) {
            assertArrayEquals(PDF, in.readAllBytes());
        }
    }

    @Test
    public void aFirstLivingWillIsCreatedWithItsDocument() throws Exception {
        LivingWillActivity will = tile(phi(), "Living Will");
        // With no living will stored, the screen shows the empty message and its add button starts
        // the form.
        assertTrue(AppTestSupport.texts(will).contains("No living will"));
        LivingWillEditActivity edit = tap(will, R.id.button_add);
        fillDocumentAndSave(edit);
        resume(will);
        assertTrue(AppTestSupport.texts(will).contains("Bank deposit box\nContact\nLena Lane"));
        // The stored file name is not matched exactly, only its .pdf ending.
        assertTrue(livingWill().getDocumentFile().endsWith(".pdf"));
    }

    @Test
    public void theLivingWillIsEditedAndItsDocumentDownloaded() throws Exception {
        // Saving through the API first gives the screen an existing will, so button_action2 opens
        // the edit form for it.
        ApiTestSupport.call(LivingWillResponse.class, h -> API.saveLivingWill(2, withFile(new LivingWill()), h));
        LivingWillActivity will = tile(phi(), "Living Will");
        assertTrue(AppTestSupport.texts(will).contains("Safe at home"));
        AppTestSupport.click(will, R.id.button_action2);
        LivingWillEditActivity edit = AppTestSupport.next(will);
        type(edit, R.id.edit_document_location, "With the lawyer");
        action1(edit);
        confirm("Saved");
        resume(will);
        assertTrue(AppTestSupport.texts(will).contains("With the lawyer"));
        assertDownloads(will, livingWill());
    }

    @Test
    public void deletingTheLivingWillLeavesNone() {
        ApiTestSupport.call(LivingWillResponse.class, h -> API.saveLivingWill(2, withFile(new LivingWill()), h));
        LivingWillActivity will = tile(phi(), "Living Will");
        AppTestSupport.click(will, R.id.button_delete);
        confirm("Are you sure");
        // Deletion is confirmed, then finishes later; waiting for the Deleted dialog keeps the
        // checks that follow from running early.
        AppTestSupport.waitFor(() -> AppTestSupport.dialogText().contains("Deleted"));
        assertTrue(AppTestSupport.texts(will).contains("No living will"));
        assertNull(livingWill());
    }

    @Test
    public void aFirstPowerOfAttorneyIsCreatedWithItsDocument() throws Exception {
        PowerOfAttorneyActivity attorney = tile(phi(), "Power of Attorney");
        PowerOfAttorneyEditActivity edit = tap(attorney, R.id.button_add);
        type(edit, R.id.edit_firstname, "Paul");
        type(edit, R.id.edit_lastname, "Price");
        // The relationship comes from a dropdown and is stored as the chosen text.
        pick(edit, R.id.dropdown_relationship, "Brother");
        fillDocumentAndSave(edit);
        resume(attorney);
        // Screen text puts each label and value on separate lines, so the first name runs straight
        // into the last-name label.
        assertTrue(AppTestSupport.texts(attorney).contains("Paul\nLast name\nPrice"));
        PowerOfAttorney stored = powerOfAttorney();
        assertEquals("Brother", stored.getRelationship());
        assertTrue(stored.getDocumentFile().endsWith(".pdf"));
    }

    @Test
    public void thePowerOfAttorneyIsEditedDownloadedAndDeleted() throws Exception {
        PowerOfAttorney seed = withFile(new PowerOfAttorney());
        seed.setFirstName("Paul");
        ApiTestSupport.call(PowerOfAttorneyResponse.class, h -> API.savePowerOfAttorney(2, seed, h));
        PowerOfAttorneyActivity attorney = tile(phi(), "Power of Attorney");
        AppTestSupport.click(attorney, R.id.button_action2);
        PowerOfAttorneyEditActivity edit = AppTestSupport.next(attorney);
        type(edit, R.id.edit_lastname, "Pryce");
        action1(edit);
        confirm("Saved");
        resume(attorney);
        assertTrue(AppTestSupport.texts(attorney).contains("Paul\nLast name\nPryce"));
        // The download is checked against the record as stored after this edit.
        assertDownloads(attorney, powerOfAttorney());
        AppTestSupport.click(attorney, R.id.button_delete);
        confirm("Are you sure");
        AppTestSupport.waitFor(() -> AppTestSupport.dialogText().contains("Deleted"));
        assertNull(powerOfAttorney());
    }

    @Test
    public void aProxyIsChosenFromTheCircleAndSavedWithItsDocument() throws Exception {
        HealthCareProxyActivity proxy = proxyScreen();
        HealthCareProxySelectActivity select = tap(proxy, R.id.button_add);
        // Going on with no contact checked must stop with a prompt and leave the select screen
        // open.
        action1(select);
        confirm("Please select a contact");
        inRow(select, "Alice Adams", R.id.button_check);
        action1(select);
        HealthCareProxyEditActivity edit = AppTestSupport.next(select);
        // The edit form arrives filled with the contact checked on the previous screen.
        assertEquals("Alice Adams", text(edit, R.id.edit_user));
        pick(edit, R.id.dropdown_relationship, "Daughter");
        fillDocumentAndSave(edit);
        resume(proxy);
        assertTrue(AppTestSupport.texts(proxy).contains("Alice\nLast name\nAdams"));
        HealthCareProxy stored = proxy();
        // The proxy is stored as a user record, so the full name comes from that user rather than
        // a text field.
        assertEquals("Alice Adams", stored.getProxyUser().getFullName());
        assertEquals("Daughter", stored.getRelationship());
    }

    @Test
    public void theProxyIsEditedDownloadedAndDeleted() throws Exception {
        // The proxy in the stored record is a user with id, first and last name, matching the
        // circle member the select test checks.
        User alice = new User();
        alice.setUserId(1);
        alice.setFirstName("Alice");
        alice.setLastName("Adams");
        HealthCareProxy seed = withFile(new HealthCareProxy());
        seed.setProxyUser(alice);
        ApiTestSupport.call(HealthCareProxyResponse.class, h -> API.saveHealthCareProxy(2, seed, h));
        HealthCareProxyActivity proxy = proxyScreen();
        AppTestSupport.click(proxy, R.id.button_action2);
        HealthCareProxyEditActivity edit = AppTestSupport.next(proxy);
        type(edit, R.id.edit_document_location, "With the lawyer");
        action1(edit);
        confirm("Saved");
        resume(proxy);
        assertTrue(AppTestSupport.texts(proxy).contains("With the lawyer"));
        // The download uses the record as stored after the location edit.
        assertDownloads(proxy, proxy());
        AppTestSupport.click(proxy, R.id.button_delete);
        confirm("Are you sure");
        AppTestSupport.waitFor(() -> AppTestSupport.dialogText().contains("Deleted"));
        assertNull(proxy());
    }
}
