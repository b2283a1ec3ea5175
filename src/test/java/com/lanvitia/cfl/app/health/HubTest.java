/*
 * Checks the ways into the health section on phone and tablet layouts, and the read-only record
 * screens reached from the health info grid. Most tests follow menu and tile taps with the base
 * helpers and then check the class or content of the screen reached. started() instead clicks an
 * item and inspects only the class name in the intent it started. Record screens are checked
 * through their WebView shadows: one test fetches the URL the view loaded from the test backend,
 * another reads the HTML handed to loadDataWithBaseURL.
 */
package com.lanvitia.cfl.app.health;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.AnswerResponse;
import com.lanvitia.cfl.app.main.InfoContentActivity;
import com.lanvitia.cfl.app.main.MenuActivity;
import com.lanvitia.cfl.model.Answer;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menus that lead to the health screens, and the screens that only show a record. */
public class HubTest extends HealthTestBase {

    private String started(Activity from, int id) {
        AppTestSupport.click(from, id);
        // Returns the short class name from the next started intent's component, so assertions can
        // match part of a name such as "Vital".
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void onAPhoneTheMyHealthTabOpensHealthInfoAndTheJournal() {
        // This test's small-screen qualifier replaces the class's tablet qualifier, so login lands
        // on MenuActivity.
        MenuActivity menu = (MenuActivity) main;
        ExpandableListView list = menu.findViewById(R.id.list_menu);
        // Walks the flat positions of the expandable list and clicks every row whose trimmed text
        // is exactly My Health.
        for (int flat = 0; flat < list.getCount(); flat++) {
            View row = list.getAdapter().getView(flat, null, list);
            if (AppTestSupport.texts(row).trim().equals("My Health")) {
                list.performItemClick(row, flat, 0);
            }
        }
        AppTestSupport.settle();
        // On the phone, the health screen is the menu's current child activity rather than a
        // separately started one.
        MyHealthActivity health = (MyHealthActivity) menu.getCurrentActivity();
        // Two taps on the same screen; each returns the activity its own click started.
        assertTrue(tap(health, R.id.item_phi) instanceof MyPhiActivity);
        assertTrue(tap(health, R.id.item_journal) instanceof MyHealthJournalActivity);
    }

    @Test
    public void onATabletMyHealthOpensEachSectionAndMyNeedsShows() {
        AppTestSupport.click(main, R.id.button_health);
        // The health fragment inside main shows the journal entry directly above the health info
        // entry.
        assertTrue(AppTestSupport.texts(main).contains("My Journal\nMy Health Info"));
        assertTrue(started(main, R.id.item_med).contains("Medication"));
        assertTrue(started(main, R.id.item_vital).contains("Vital"));
        assertTrue(started(main, R.id.item_exercise).endsWith("ExerciseActivity"));
        assertTrue(started(main, R.id.item_journal).endsWith("MyHealthJournalActivity"));
        AppTestSupport.click(main, R.id.button_need);
        // button_need places MyNeedFragment into layout_content instead of starting an activity.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.layout_content) instanceof MyNeedFragment);
        assertTrue(AppTestSupport.texts(main).contains("My Needs"));
    }

    @Test
    public void theAccountGuideOpensHealthInfo() {
        AccountGuideActivity guide = tile(main, "My Account");
        // The account guide's grid also links to health info, so its tile leads to the same screen
        // as the health menu.
        assertTrue(tile(guide, "My Health Info") instanceof MyPhiActivity);
    }

    @Test
    public void theBlueButtonRecordListsBobsRecords() {
        BlueButtonActivity record = tile(phi(), "Blue Button");
        String text = text(record, R.id.text_bluebutton);
        // The Blue Button text begins with the user's full name and lists physicians under a
        // Physicians heading, one "- " line each.
        assertTrue(text, text.startsWith("Bob Brown") && text.contains("Physicians:\n- Helen Hart"));
    }

    @Test
    public void theHealthInformationRecordPageShowsBobsRecord() throws Exception {
        HealthRecordActivity record = tile(phi(), "Health Information Record");
        WebView web = record.findViewById(R.id.web_chart);
        // The WebView was given a URL rather than data, so the test fetches that page itself and
        // reads its content.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            String page = new String(in.readAllBytes(), "UTF-8");
            assertTrue(page, page.contains("Bob Brown") && page.contains("- Penicillin"));
        }
    }

    @Test
    public void carePlansAreListed() {
        CarePlanActivity plans = tile(phi(), "Care Plan");
        assertTrue(rows(plans), rows(plans).contains("Blood pressure\nMeasure every morning, walk 30 minutes a day\nActive"));
    }

    @Test
    public void theAdvanceDirectivePrimerShowsItsArticle() {
        AdvanceDirectivePrimerActivity primer = tile(phi(), "Health Care Proxy");
        InfoContentActivity info = tile(primer, "Advance Directive Primer");
        WebView web = info.findViewById(R.id.web_content);
        // This article is loaded as data with a base URL, so its HTML is read from the shadow.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("A living will and a health care proxy"));
    }

    @Test
    public void anAnsweredJournalShowsItsProgress() {
        Answer answer = new Answer();
        answer.setSurveyId(321);
        // Survey 321 is answered through the API before the journals open, so the list shows it as
        // 100% complete.
        ApiTestSupport.call(AnswerResponse.class, h -> API.answerSurvey(answer, h));
        AppTestSupport.click(main, R.id.button_health);
        // The first item_journal tap opens the journal screen, and that screen's own item_journal
        // entry opens the journal list.
        JournalActivity journals = tap(tap(main, R.id.item_journal), R.id.item_journal);
        assertTrue(rows(journals), rows(journals).contains("Journal\n100% complete"));
    }
}
