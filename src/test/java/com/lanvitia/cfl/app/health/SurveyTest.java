package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.AnswerResponse;
import com.lanvitia.cfl.api.response.UserSurveyListResponse;
import com.lanvitia.cfl.app.main.ImageViewActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.model.Answer;
import com.lanvitia.cfl.model.UserSurvey;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.List;

import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Journals, programs and their reports, reached from My Health → My Journal. */
public class SurveyTest extends HealthTestBase {

    /**
     * Opens My Health, then the journal hub. Every call starts again from the main screen, so
     * tests can return to the hub after leaving it.
     */
    private MyHealthJournalActivity journalHub() {
        AppTestSupport.click(main, R.id.button_health);
        return tap(main, R.id.item_journal);
    }

    /**
     * Opens the list behind the given hub item and presses Start in the row titled title. The
     * survey screen returned is the one that press started.
     */
    private SurveyActivity start(int listItem, String title) {
        android.app.Activity list = tap(journalHub(), listItem);
        inRow(list, title, R.id.button_start);
        return AppTestSupport.next(list);
    }

    private void next(SurveyActivity survey) {
        AppTestSupport.click(survey, R.id.button_next);
    }

    private String question(SurveyActivity survey) {
        return text(survey, R.id.text_question_title);
    }

    private List<UserSurvey> reports() {
        return ApiTestSupport.call(UserSurveyListResponse.class, h -> API.getSurveyReport(2, false, h)).response.getUserSurveys();
    }

    @Test
    public void programsAreListedWithTheirDetails() {
        ProgramActivity programs = tap(journalHub(), R.id.item_program);
        // The message shows the whole row text when the row is missing.
        assertTrue(rows(programs), rows(programs).contains("Check-up\n0% complete"));
        inRow(programs, "Check-up", R.id.button_detail);
        SurveyDetailActivity detail = AppTestSupport.next(programs);
        assertTrue(AppTestSupport.texts(detail).contains("Tells you what to do next"));
        assertTrue(AppTestSupport.recreated(detail).isFinishing());
    }

    @Test
    public void aProgramBranchesOnTheAnswerGoesBackAndShowsTheScoreOfWhatWasSubmitted() {
        // The Check-up program branches: Bad leads to a follow-up question, while Okay ends the
        // session.
        SurveyActivity survey = start(R.id.item_program, "Check-up");
        assertEquals("How do you feel?", question(survey));
        inRow(survey, "Bad", R.id.button_check);
        next(survey);
        assertEquals("What is wrong?", question(survey));
        // Pressing Next on a required question without an answer shows a message and keeps the
        // question.
        next(survey);
        confirm("This question is required");
        AppTestSupport.click(survey, R.id.button_prev);
        assertEquals("How do you feel?", question(survey));
        inRow(survey, "Okay", R.id.button_check);
        next(survey);
        // Okay skips the follow-up, so the session ends here.
        confirm("That completes our session");
        assertTrue(AppTestSupport.texts(survey), AppTestSupport.texts(survey).contains("Active"));
        // The name takes the colour expected for the score of what was submitted.
        assertEquals(0xFF388E3C, ((TextView) survey.findViewById(R.id.text_name)).getCurrentTextColor());
        assertEquals("Check-up", reports().get(0).getSurvey().getTitle());
        // Only the submitted path counts: the report holds one answer, not the Bad answer that was
        // undone.
        assertEquals(1, reports().get(0).getAnswerCount());
    }

    @Test
    public void aQuestionShowsItsMediaAndEarlierAnswersInItsTitle() {
        SurveyActivity survey = start(R.id.item_program, "Question types");
        AppTestSupport.click(survey, R.id.button_media);
        Intent media = shadowOf(survey).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), media.getComponent().getClassName());
        // The media URL is built from the build target's base address plus the upload path and is
        // passed as an intent extra.
        assertEquals(BuildTarget.BASE_URL + "/upload/unknown_med.png", media.getStringExtra("com.lanvitia.cfl.MEDIA_URL"));
        next(survey);
        type(survey, R.id.edit_question, "soup");
        next(survey);
        // The typed answer is placed into the next question's title.
        assertEquals("Was soup tasty?", question(survey));
    }

    @Test
    public void aJournalEntryIsSubmittedClosesAndIsReported() {
        SurveyActivity survey = start(R.id.item_journal, "Journal");
        type(survey, R.id.edit_question, "A quiet day");
        next(survey);
        confirm("That completes our session");
        // Finishing a journal entry closes the survey screen.
        assertTrue(survey.isFinishing());
        SurveyReportActivity report = tap(journalHub(), R.id.item_report);
        // The report row lists the journal with one answer.
        assertTrue(rows(report), rows(report).contains("Journal\nAnswers: \n1"));
    }

    @Test
    public void reportsOpenTheChartReadingAndScorePagesOfAnAnswer() throws Exception {
        Answer answer = new Answer();
        answer.setSurveyId(301);
        answer.setUserId(2);
        answer.addOption(0, 311, "Well", 0, 0, 5);
        answer.addOption(1, 315, "Fine", 0, 0, 3);
        // Two days back: 2 × 24 × 3600 × 1000 = 172,800,000 ms. The L makes the product a long.
        answer.setCreatedDate(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        ApiTestSupport.call(AnswerResponse.class, h -> API.answerSurvey(answer, h));

        SurveyReportActivity report = tap(journalHub(), R.id.item_report);
        inRow(report, "Daily wellbeing", R.id.button_chart);
        SurveyReportChartActivity byDate = AppTestSupport.next(report);
        // The 8 expected here equals 5 + 3, the last arguments of the two options added above. The
        // score chart below expects it too.
        assertTrue(page(byDate).contains("<td>8</td>"));
        assertTrue(AppTestSupport.recreated(byDate).isFinishing());
        // Chart type is picked in a list dialog and then confirmed. Filter then reloads the web
        // chart with the chosen type in its query.
        AppTestSupport.click(byDate, R.id.button_chart_type);
        AppTestSupport.tapDialog("Pie");
        AppTestSupport.ok("Pie");
        AppTestSupport.click(byDate, R.id.button_filter);
        String url = shadowOf((WebView) byDate.findViewById(R.id.web_chart)).getLastLoadedUrl();
        assertTrue(url, url.contains("&type=pie&"));
        inRow(report, "Daily wellbeing", R.id.button_reading);
        SurveyReportReadingActivity reading = AppTestSupport.next(report);
        assertTrue(page(reading).contains("Well, Fine"));
        assertTrue(AppTestSupport.recreated(reading).isFinishing());

        SurveyReportActivity scores = tap(journalHub(), R.id.item_score_report);
        inRow(scores, "Daily wellbeing", R.id.button_chart);
        SurveyReportScoreChartActivity chart = AppTestSupport.next(scores);
        assertTrue(AppTestSupport.recreated(chart).isFinishing());
        WebView line = chart.findViewById(R.id.view_chart);
        // The score chart is loaded as inline data, not from a URL, so the test reads the data
        // string itself.
        String data = shadowOf(line).getLastLoadDataWithBaseURL().data;
        assertTrue(data, data.contains("name: \"Score\"") && data.contains(",8]"));
    }

    /** The page the screen's web view loaded, as the stand-in serves it. */
    private static String page(android.app.Activity screen) throws Exception {
        WebView web = screen.findViewById(R.id.web_chart);
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
