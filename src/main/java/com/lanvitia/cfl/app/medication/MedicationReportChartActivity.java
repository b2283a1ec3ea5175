/*
 * Loads a server-drawn chart for one medication into the ChartActivity web view. onCreate pops the
 * medication pushed by the report list and closes if there is none, then calls initView and
 * loadWebView. The URL carries the medication id, the user id, both date-button labels converted
 * with MyDateUtils.formatISO, and the access token as query parameters.
 */
package com.lanvitia.cfl.app.medication;

import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.app.common.ChartActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.TokenManager;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.util.MyDateUtils;

/**
 * This class displays medication chart view.
 */
public class MedicationReportChartActivity extends ChartActivity {
    private UserMedication userMedication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_report_chart);

        userMedication = (UserMedication) ShareDataManager.popData("com.lanvitia.cfl.USER_MEDICATION");
        if (userMedication == null) {
            finish();
            return;
        }
        initView();
        loadWebView();
    }

    @Override
    protected void loadWebView() {
        // The token is read from TokenManager each time the URL is built, so a new load uses
        // whichever token is current at that moment.
        String url = API.API_BASE_URL + "/medication/chart/?" +
                "mid=" + userMedication.getMedication().getId() +
                "&user_id=" + userMedication.getUserId() +
                "&start_date=" + MyDateUtils.formatISO(startDateButton.getText().toString(), "yyyy-MM-dd") +
                "&end_date=" + MyDateUtils.formatISO(endDateButton.getText().toString(), "yyyy-MM-dd") +
                "&access_token=" + TokenManager.getToken().getAccessToken();

        webView.loadUrl(url);
    }

}
