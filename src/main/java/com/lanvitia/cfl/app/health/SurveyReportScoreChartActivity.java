/*
 * Draws a survey's scores over time as one line on a native ChartView instead of a web page.
 * onCreate takes the survey from ShareDataManager, finds the chart view and requests the score
 * answers for the date range shown on the buttons. A successful response stores the answers in the
 * shared field and redraws the chart from them. Each filter click repeats the request, and the
 * redraw waits for the response.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.AnswerListResponse;
import com.lanvitia.cfl.app.common.ChartActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Answer;
import com.lanvitia.cfl.model.UserSurvey;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.ChartLine;
import com.lanvitia.cfl.view.ChartView;

import java.util.ArrayList;
import java.util.List;

public class SurveyReportScoreChartActivity extends ChartActivity {
    private UserSurvey userSurvey;
    /**
     * Written only by the getAnswers callbacks and read by getLine, so the chart can only be drawn
     * after a response has arrived.
     */
    private List<Answer> answers;
    protected ChartView chartView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_survey_score_chart);

        userSurvey = (UserSurvey)ShareDataManager.popData("com.lanvitia.cfl.USER_SURVEY");
        if (userSurvey == null) {
            finish();
            return;
        }

        initView();

        getAnswers();
    }

    @Override
    protected void initView() {
        super.initView();

        chartView = (ChartView)findViewById(R.id.line_chart);
    }

    /**
     * Runs from the success callback after each fetch, so every filter change redraws from the
     * newest answers.
     */
    protected void updateChartView() {
        chartView.clear();
        chartView.setLines(getLine());
        chartView.draw();
    }

    /**
     * Builds one line labelled with the score string. Each answer becomes one point, with its
     * created date as a JS-style UTC string for x and its score as text for y. An empty list gives
     * one line with no points.
     */
    private List<ChartLine> getLine() {
        ChartLine line = new ChartLine(getString(R.string.score));

        for (Answer answer : answers) {
            line.addPoint(MyDateUtils.jsUTCDateTimeString(answer.getCreatedDate()), "" + answer.getScore());
        }

        List<ChartLine> lines = new ArrayList<>();
        lines.add(line);

        return lines;
    }

    private void getAnswers() {
        String startDate = MyDateUtils.formatISO(startDateButton.getText().toString(), "yyyy-MM-dd");
        String endDate = MyDateUtils.formatISO(endDateButton.getText().toString(), "yyyy-MM-dd");

        // The dates are read from the buttons when the call is made, so the fetch uses whatever
        // range the filter shows at that moment.
        API.getScoreAnswers(userSurvey.getSurvey().getId(), startDate, endDate, new APIResponseHandler<AnswerListResponse>() {
            @Override
            public void onSuccess(AnswerListResponse response) {
                answers = response.getAnswers();
                updateChartView();
            }

            @Override
            public void onSuccessError(AnswerListResponse response) {
                // An error response empties the list but does not call updateChartView, so the
                // chart keeps showing its previous plot.
                answers = new ArrayList<>();
            }

            @Override
            protected Class<AnswerListResponse> getResponseClass() {
                return AnswerListResponse.class;
            }
        });
    }

    @Override
    protected void onFilterClick() {
        getAnswers();
    }
}
