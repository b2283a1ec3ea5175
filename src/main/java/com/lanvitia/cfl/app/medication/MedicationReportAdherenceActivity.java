/*
 * Shows, for one medication and the date range on the ChartActivity date buttons, how many doses
 * were scheduled, taken and not taken, and the share taken. onCreate pops the medication pushed by
 * the report list, sets the title, then calls initView and loadWebView in that order. loadWebView
 * parses both button labels as yyyy-MM-dd and requests the counts with the device UTC offset.
 * onSuccess stores the two counts in fields and onLoadData draws them. Both error paths show the
 * same alert and leave the texts unchanged.
 */
package com.lanvitia.cfl.app.medication;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.MedicationAdherenceResponse;
import com.lanvitia.cfl.app.common.ChartActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.util.MyDateUtils;

import java.util.Date;

/**
 * This class displays adherence chart view.
 */
public class MedicationReportAdherenceActivity extends ChartActivity {
    private UserMedication userMedication;
    private TextView scheduledText;
    private TextView takenText;
    private TextView nonTakenText;
    private TextView percentageText;

    /**
     * A negative value marks a take-as-needed medication, as onLoadData shows.
     */
    private int scheduled;
    private int taken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_report_adherence);

        // Pushed by the report list just before this activity starts. The pop removes it, so a
        // second pop under this key finds nothing, and the screen built again (after a rotation)
        // closes.
        userMedication = (UserMedication) ShareDataManager.popData("com.lanvitia.cfl.USER_MEDICATION");
        if (userMedication == null) {
            finish();
            return;
        }
        setTitleText(userMedication.getMedication().getProprietaryName());
        initView();
        loadWebView();
    }

    @Override
    protected void initView() {
        // Runs before loadWebView in onCreate, so the four text views exist when the response
        // reaches onLoadData.
        super.initView();
        scheduledText = (TextView) findViewById(R.id.text_scheduled);
        takenText = (TextView) findViewById(R.id.text_taken);
        nonTakenText = (TextView) findViewById(R.id.text_non_taken);
        percentageText = (TextView) findViewById(R.id.text_percentage);
    }

    @Override
    protected void loadWebView() {
        Date startDate = MyDateUtils.parseDate(startDateButton.getText().toString(), "yyyy-MM-dd");
        Date endDate = MyDateUtils.parseDate(endDateButton.getText().toString(), "yyyy-MM-dd");
        int utcOffset = MyDateUtils.getUTCOffset();
        API.getMedicationAdherence(userMedication.getUserId(), userMedication.getMedication().getId(), startDate, endDate, utcOffset, new APIResponseHandler<MedicationAdherenceResponse>() {
            @Override
            public void onSuccess(MedicationAdherenceResponse response) {
                scheduled = response.getScheduled();
                taken = response.getTaken();
                onLoadData();
            }

            @Override
            public void onSuccessError(MedicationAdherenceResponse response) {
                alert(getString(R.string.cannot_get_data));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                alert(getString(R.string.cannot_get_data));
            }

            @Override
            protected Class<MedicationAdherenceResponse> getResponseClass() {
                return MedicationAdherenceResponse.class;
            }
        });
    }

    private void onLoadData() {
        int scheduled = this.scheduled;
        int taken = this.taken;
        // Example: scheduled 4 and taken 3 give nonTaken 1 and percentage (int)(0.75 × 100) = 75.
        int nonTaken = scheduled - taken;
        int percentage;
        // A negative scheduled value shows the take-as-needed label and forces nonTaken to 0;
        // because it is not above 0, the percentage then falls to 100.
        if (scheduled < 0) {
            scheduledText.setText(getString(R.string.take_as_needed));
            nonTaken = 0;
        }
        else {
            scheduledText.setText("" + scheduled);
        }

        if (scheduled > 0) {
            // The int cast cuts off the fraction, so 2 taken of 3 gives 66.67 and shows 66%; a
            // scheduled count of 0 skips this branch and avoids dividing by zero.
            percentage = (int)((float)taken / (float)scheduled * 100.0f);
        }
        else {
            percentage = 100;
        }

        takenText.setText("" + taken);
        nonTakenText.setText("" + nonTaken);
        percentageText.setText(percentage + "%");
    }
}
