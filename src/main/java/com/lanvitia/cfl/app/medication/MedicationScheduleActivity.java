/*
 * Reuses the MedicationByNameActivity screen for scheduling. After the parent builds the layout,
 * it hides the remove and share buttons and makes every schedule button visible. A schedule click
 * pushes the button's tag under USER_MEDICATION and opens MedicationScheduleEditActivity with the
 * user id; all other clicks go to the parent.
 */
package com.lanvitia.cfl.app.medication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.manager.ShareDataManager;

/**
 * This class displays medication schedule view.
 */
public class MedicationScheduleActivity extends MedicationByNameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because the parent sets the layout that holds these buttons.
        super.onCreate(savedInstanceState);
        Button removeButton = (Button) findViewById(R.id.button_remove);
        Button shareButton = (Button) findViewById(R.id.button_share);
        removeButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_schedule) {
            // The edit screen pops this key and starts from an empty UserMedication if it finds
            // null.
            ShareDataManager.pushData("com.lanvitia.cfl.USER_MEDICATION", v.getTag());

            Intent intent = new Intent(this, MedicationScheduleEditActivity.class);
            intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
            startActivity(intent);
        }
        else {
            super.onClick(v);
        }
    }

    @Override
    protected void configScheduleButton(Button button) {
        button.setVisibility(View.VISIBLE);
    }

}
