/*
 * Health menu screen whose five items each open another screen: journal and health info open local
 * activities, medication opens the current user's list, vitals go through MyVitalActivity, and
 * exercise opens ExerciseActivity. The activity itself is the click listener for every item, and
 * onClick routes by view id.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.exercise.ExerciseActivity;
import com.lanvitia.cfl.app.medication.MyMedicationActivity;
import com.lanvitia.cfl.app.vital.MyVitalActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.view.IconView;

public class MyHealthActivity extends CoreActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health);

        IconView journalItem = (IconView) this.findViewById(R.id.item_journal);
        journalItem.setOnClickListener(this);
        IconView phiItem = (IconView) this.findViewById(R.id.item_phi);
        phiItem.setOnClickListener(this);

        // ATEB builds replace the labels of the journal and health info items; other builds keep
        // the layout's text.
        if(BuildTarget.ATEB) {
            journalItem.setText(getString(R.string.my_journal));
            phiItem.setText(getString(R.string.my_health_info));
        }

        View medItem = this.findViewById(R.id.item_med);
        medItem.setOnClickListener(this);

        View vitalItem = this.findViewById(R.id.item_vital);
        vitalItem.setOnClickListener(this);

        View exerciseItem = this.findViewById(R.id.item_exercise);
        exerciseItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // A click from any view whose id is not matched below does nothing.
        if(vid == R.id.item_journal) {
            Intent intent = new Intent(this, MyHealthJournalActivity.class);
            this.startActivity(intent);
        } else if(vid == R.id.item_phi) {
            Intent intent = new Intent(this, MyPhiActivity.class);
            this.startActivity(intent);
        } else if(vid == R.id.item_med) {
            // Medication is opened for the logged-in user taken from UserManager, not for a user
            // passed to this screen.
            MyMedicationActivity.showMedication(this, UserManager.getUser().getUserId());
        }  else if(vid == R.id.item_vital) {
            MyVitalActivity.goMyVitals(this);
        } else if(vid == R.id.item_exercise) {
            Intent intent = new Intent(this, ExerciseActivity.class);
            this.startActivity(intent);
        }
    }
}
