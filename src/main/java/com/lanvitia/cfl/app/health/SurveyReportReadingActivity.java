/*
 * Shows a survey's readings as a web page. onCreate takes the survey handed over through
 * ShareDataManager, sets up the inherited date buttons and loads the page. loadWebView builds the
 * URL from the survey id, the two button dates and the current access token, and loads it into the
 * inherited web view.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.app.common.ChartActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.TokenManager;
import com.lanvitia.cfl.model.UserSurvey;
import com.lanvitia.cfl.util.MyDateUtils;

public class SurveyReportReadingActivity extends ChartActivity {
    private UserSurvey userSurvey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_report_chart);

        // Must run before loadWebView, which reads userSurvey. Built again (after a rotation) the
        // screen finds none and closes.
        userSurvey = (UserSurvey) ShareDataManager.popData("com.lanvitia.cfl.USER_SURVEY");
        if (userSurvey == null) {
            finish();
            return;
        }

        initView();

        loadWebView();
    }

    @Override
    protected void loadWebView() {
        // Unlike the chart screen, this URL carries no type parameter, so the chart-type button's
        // text plays no part. Both dates are reformatted to yyyy-MM-dd.
        String url = API.API_BASE_URL + "/survey/reading/?sid=" + userSurvey.getSurvey().getId()
                + "&start_date=" + MyDateUtils.formatISO(startDateButton.getText().toString(), "yyyy-MM-dd")
                + "&end_date=" + MyDateUtils.formatISO(endDateButton.getText().toString(), "yyyy-MM-dd")
                + "&access_token=" + TokenManager.getToken().getAccessToken();

        webView.loadUrl(url);
    }
}
