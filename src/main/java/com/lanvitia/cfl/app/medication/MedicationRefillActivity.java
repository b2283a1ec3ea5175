/*
 * Reuses MedicationByNameActivity's list, hides its remove and share buttons, and relabels each
 * row's schedule button for refills. Clicks on that button are caught here. For an isAteb
 * medication the click goes to API.submitRefill with the owner's user id and Rx number; every
 * other click goes to the parent.
 */
package com.lanvitia.cfl.app.medication;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.model.UserMedication;

/**
 * Lists the user's medications by name with a refill button on each row. Like MedicationDialog,
 * only partner medications are sent to the refill API, on behalf of the medication's owner.
 */
public class MedicationRefillActivity extends MedicationByNameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.walgreens_refill));
        // Done after super.onCreate, which must already have set the layout holding these buttons.
        findViewById(R.id.button_remove).setVisibility(View.GONE);
        findViewById(R.id.button_share).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The schedule button id now means refill. Any other id keeps the parent's behaviour.
        if (v.getId() == R.id.button_schedule) {
            // The row's button carries its medication in the tag.
            UserMedication med = (UserMedication) v.getTag();
            // Other medications never reach the server; the user only gets an alert.
            if (med.isAteb()) {
                API.submitRefill(med.getUserId(), med.getRxNumber(), new APIResponseHandler<APIResponse>() {
                    @Override
                    public void onSuccess(APIResponse response) {
                        alert("Refill success");
                    }

                    @Override
                    public void onSuccessError(APIResponse response) {
                        alert("Refill fail");
                    }

                    @Override
                    protected Class<APIResponse> getResponseClass() {
                        return APIResponse.class;
                    }
                });
            } else {
                alert("This medication cannot be refilled here");
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void configScheduleButton(Button button) {
        // Overrides the parent's button setup so the reused schedule button shows the refill
        // label.
        button.setText("Refill");
    }
}
