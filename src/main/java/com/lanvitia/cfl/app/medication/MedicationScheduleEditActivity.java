/*
 * Edits and saves the schedule of one user medication. onCreate takes the user id from the intent,
 * pops the medication pushed by the previous screen and builds the edit view tied to action-bar
 * action 1. onResume loads med into the view. onAction1 reads the edited copy, checks the dates
 * and times unless it is take-as-needed, and sends the save. On success it copies the saved values
 * back into med, refreshes the view, then alerts and goes back.
 */
package com.lanvitia.cfl.app.medication;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserMedicationResponse;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Timing;
import com.lanvitia.cfl.model.UserMedication;

import java.util.List;

/**
 * This class displays medication-schedule-edit view.
 */
public class MedicationScheduleEditActivity extends CoreActivity {
    private int userId;
    private MedicationScheduleEditView editView;

    private UserMedication med;  // Medication passed from the previous activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_schedule_edit);

        // Get the medication from the parent activity
        userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
        med = (UserMedication) ShareDataManager.popData("com.lanvitia.cfl.USER_MEDICATION");
        if (med == null) {
            // Unlike the report screens, a missing medication does not close this screen; editing
            // starts from a blank one instead.
            med = new UserMedication();
        }

        editView = new MedicationScheduleEditView(this, this, actionBar.getAction1().getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the screen returns to the foreground.
        editView.setMedication(med);
    }

    @Override
    public void onAction1() {
        UserMedication editMed = editView.getMedicationInfo();

        // Check if all values are set
        if (!editMed.isTakeAsNeed()) {
            // The not_set label counts as empty, because the view can return that text instead of
            // a date.
            if (TextUtils.isEmpty(editMed.getSchedule().getStartDate()) || editMed.getSchedule().getStartDate().equals(getString(R.string.not_set))) {
                alert(getString(R.string.please_set_start_date));
                return;
            }
            if (TextUtils.isEmpty(editMed.getSchedule().getEndDate()) || editMed.getSchedule().getEndDate().equals(getString(R.string.not_set))) {
                // The end date is optional; an unset one is sent as an empty string.
                editMed.getSchedule().setEndDate("");
            }
            List<Timing> timings = editMed.getSchedule().getTimings();
            // Times are required only when the original med is also scheduled, not just the edited
            // copy.
            if (!med.isTakeAsNeed() && timings.size() == 0) {
                alert(getString(R.string.please_select_times));
                return;
            }
        }

        // Send the request
        API.saveMedicationSchedule(userId, editMed, new APIResponseHandler<UserMedicationResponse>() {
            @Override
            public void onSuccess(UserMedicationResponse response) {
                // Copies into the same object the view holds, so a later onResume shows the saved
                // values.
                med.copyFrom(response.getUserMedication());
                editView.setMedication(med);

                alertAndBack(getString(R.string.save_success));
            }

            @Override
            public void onSuccessError(UserMedicationResponse response) {
                // A message from the server is shown first; the generic save_fail text appears
                // only when it is empty.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    alert(response.getMessage());
                } else {
                    alert(getString(R.string.save_fail));
                }
            }

            @Override
            protected Class<UserMedicationResponse> getResponseClass() {
                return UserMedicationResponse.class;
            }
        });
    }

}
