/*
 * Drives the survey screens end to end against a test backend. Every test logs in as alice, opens
 * My Health and then the journal screen, and picks a survey by title from the programs or journals
 * list. Helpers find the current question view, tap options, matrix cells and buttons, and type
 * into fields. After a survey finishes, the answers the backend stored for alice's last run are
 * read back through API.getScoreAnswers and compared as a list of option values. The tests rely on
 * the backend's fixture surveys, their titles and their ids.
 */
package com.lanvitia.cfl.survey;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.AnswerListResponse;
import com.lanvitia.cfl.app.health.SurveyActivity;
import com.lanvitia.cfl.app.main.ImageViewActivity;
import com.lanvitia.cfl.app.main.MenuActivity;
import com.lanvitia.cfl.model.Answer;
import com.lanvitia.cfl.model.AnswerOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.lanvitia.cfl.AppTestSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Alice takes surveys from My Health → journal → programs (or journals), and each question shows
 * the view of its type.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyQuestionTest extends AppTestSupport.WithBackend {
    /**
     * The journal screen opened in start, kept so that take and the report test can open lists
     * from it.
     */
    private Activity journal;

    @Before
    public void start() {
        MenuActivity menu = AppTestSupport.login("alice");
        AppTestSupport.menuEntry(menu, "My Health");
        AppTestSupport.click(menu.getCurrentActivity(), R.id.item_journal);
        journal = AppTestSupport.next(menu.getCurrentActivity());
    }

    @Test
    public void everyQuestionTypeShowsItsViewAndItsAnswerIsStored() {
        SurveyActivity survey = take(R.id.item_program, "Question types");
        // The first question only shows text and an image button, so next is pressed with nothing
        // answered, and its stored value is null.
        assertEquals("Welcome\nView Image\n", AppTestSupport.texts(question(survey)));
        next(survey);
        type(survey, R.id.edit_question, "soup");
        next(survey);
        assertTrue(AppTestSupport.texts(question(survey)).startsWith("Was soup tasty?\n"));
        choose(survey, "Yes");
        next(survey);
        choose(survey, "Cough");
        choose(survey, "Headache");
        type(survey, R.id.edit_input, "Sneezing");
        next(survey);
        // Tags are row * 1000 + column, so 0 and 1001 tap row 0 column 0 and row 1 column 1,
        // giving "Yes|No".
        cells(survey, 0, 1001);
        next(survey);
        // This matrix allows several columns per row: 0 and 1 both stay in row 0, joined with %,
        // giving "Fruit%Meat|Meat".
        cells(survey, 0, 1, 1001);
        next(survey);
        // This matrix keeps one column per row: tapping 1 replaces the earlier 0 in row 0, and
        // 1000 picks row 1 column 0, giving "Tense|Calm".
        cells(survey, 0, 1, 1000);
        next(survey);
        View handle = question(survey).findViewById(R.id.handle);
        // Dragging the handle from x 0 to 2000 goes far beyond the track and is expected to pin
        // the slider at its top value, which is stored as "10".
        touch(handle, MotionEvent.ACTION_DOWN, 0);
        touch(handle, MotionEvent.ACTION_MOVE, 2000);
        touch(handle, MotionEvent.ACTION_UP, 2000);
        next(survey);
        ViewGroup inputs = question(survey).findViewById(R.id.view_container);
        ((TextView) inputs.getChildAt(0).findViewById(R.id.edit_input)).setText("70");
        ((TextView) inputs.getChildAt(1).findViewById(R.id.edit_input)).setText("a@b.c");
        next(survey);
        ok("That completes our session");
        assertTrue(survey.isFinishing());
        // One entry per question, in order. Choices in one question are joined with |; matrix rows
        // are joined with | and several columns in one row with %.
        assertEquals("[null, soup, Yes, Cough|Headache|Sneezing, Yes|No, Fruit%Meat|Meat, Tense|Calm, 10, 70|a@b.c]",
                stored(331).toString());
    }

    @Test
    public void theMediaButtonShowsTheQuestionsImageFromTheServer() {
        SurveyActivity survey = take(R.id.item_program, "Question types");
        question(survey).findViewById(R.id.button_media).performClick();
        Activity image = AppTestSupport.next(survey);
        assertTrue(image instanceof ImageViewActivity);
        // The media URL is expected to be the backend's base URL plus the question's /upload path.
        assertEquals(backend.getBaseUrl() + "/upload/unknown_med.png", image.getIntent().getStringExtra("com.lanvitia.cfl.MEDIA_URL"));
    }

    @Test
    public void aScoredSurveyShowsTheScoreAndItsRange() {
        SurveyActivity survey = take(R.id.item_program, "Daily wellbeing");
        choose(survey, "Fairly");
        next(survey);
        choose(survey, "Great");
        next(survey);
        // The third question is passed with no choice, and it is stored as an empty string.
        next(survey);
        ok("That completes our session");
        // The final view shows the score, 8, followed by the range it falls in and that range's
        // texts.
        assertEquals("8\nGood\nYou are doing well\nKeep it up\n", AppTestSupport.texts(question(survey)));
        assertEquals("[Fairly, Great, ]", stored(301).toString());
    }

    @Test
    public void logicPicksTheNextQuestionByLabelThenScoreThenDefaultAndPrevGoesBack() {
        SurveyActivity survey = take(R.id.item_program, "Check-up");
        // "Bad" is expected to lead to "What is wrong?" through a rule keyed on the option label.
        choose(survey, "Bad");
        next(survey);
        assertEquals("What is wrong?", title(survey));
        // That question is required, so next is expected to stay on it and show the dialog
        // instead.
        next(survey);
        assertTrue(AppTestSupport.dialogText().contains("This question is required"));
        AppTestSupport.click(survey, R.id.button_prev);
        assertEquals("How do you feel?", title(survey));
        choose(survey, "Good");
        next(survey);
        assertEquals("Where will you walk?", title(survey));
        AppTestSupport.click(survey, R.id.button_prev);
        // "Okay" matches no label rule here and is expected to end the survey through the score or
        // default rule.
        choose(survey, "Okay");
        next(survey);
        ok("That completes our session");
        assertTrue(AppTestSupport.texts(question(survey)).startsWith("3\nActive\n"));
        // Only the answers on the final path are stored; the ones undone with prev are not.
        assertEquals("[Okay]", stored(351).toString());
    }

    @Test
    public void theHistoryListsATakenJournalWithItsCount() {
        SurveyActivity survey = take(R.id.item_journal, "Journal");
        type(survey, R.id.edit_question, "Fine");
        next(survey);
        ok("That completes our session");
        AppTestSupport.click(journal, R.id.item_report);
        Activity report = AppTestSupport.next(journal);
        String row = AppTestSupport.texts(((ViewGroup) report.findViewById(R.id.list_content)).getChildAt(0));
        // The first history row is expected to start with the survey title, the "Answers: " label
        // and a count of 1.
        assertTrue(row, row.startsWith("Journal\nAnswers: \n1\n"));
    }

    // Helpers

    /** Opens the programs (or journals) list, starts the survey with this title, and returns its screen. */
    private SurveyActivity take(int item, String title) {
        AppTestSupport.click(journal, item);
        Activity list = AppTestSupport.next(journal);
        AdapterView<?> rows = list.findViewById(R.id.list_content);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Building each row from the adapter with getView finds rows that are not laid out on
            // screen too.
            View row = rows.getAdapter().getView(i, null, rows);
            if (AppTestSupport.texts(row).contains(title)) {
                row.findViewById(R.id.button_start).performClick();
                return AppTestSupport.next(list);
            }
        }
        // Lists every row's text so a missing or renamed fixture survey is easy to spot.
        throw new AssertionError("No survey " + title + " in " + AppTestSupport.texts(rows));
    }

    private static View question(SurveyActivity survey) {
        // The current question is the first child of the container, so every helper acts on
        // whichever question is showing now.
        return ((ViewGroup) survey.findViewById(R.id.view_question_container)).getChildAt(0);
    }

    private static String title(SurveyActivity survey) {
        return ((TextView) question(survey).findViewById(R.id.text_question_title)).getText().toString();
    }

    private static void next(SurveyActivity survey) {
        AppTestSupport.click(survey, R.id.button_next);
    }

    private static void type(SurveyActivity survey, int id, String text) {
        ((TextView) question(survey).findViewById(id)).setText(text);
    }

    /** Taps the check button of the option row with this label. */
    private static void choose(SurveyActivity survey, String label) {
        AdapterView<?> rows = question(survey).findViewById(R.id.list_content);
        // Unlike take, this walks only the laid-out child rows, so an option that was never laid
        // out is not found.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.text_label)).getText().toString().equals(label)) {
                row.findViewById(R.id.button_check).performClick();
                // Lets the click's posted work finish before the next step reads the screen.
                AppTestSupport.settle();
                return;
            }
        }
        throw new AssertionError("No option " + label + " in " + AppTestSupport.texts(rows));
    }

    /** Taps the matrix cells with these tags (row * 1000 + column). */
    private static void cells(SurveyActivity survey, int... tags) {
        for (int tag : tags) {
            question(survey).findViewWithTag(tag).performClick();
        }
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, y and metaState are 0, and only x varies between
        // steps of one drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 0, 0));
        AppTestSupport.settle();
    }

    /** The answer values the stand-in keeps for Alice's last run of the survey. */
    private static List<String> stored(int surveyId) {
        List<Answer> answers = ApiTestSupport.call(AnswerListResponse.class, h -> API.getScoreAnswers(surveyId, null, null, h))
                .response.getAnswers();
        List<String> values = new ArrayList<String>();
        // The last element is the most recent run. An empty answer list would throw here instead
        // of failing an assertion.
        for (AnswerOption option : answers.get(answers.size() - 1).getOptions()) {
            values.add(option.getValue());
        }
        return values;
    }
}
