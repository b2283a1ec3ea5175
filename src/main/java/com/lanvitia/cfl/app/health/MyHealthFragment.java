/*
 * Fragment form of the health menu. It inflates the layout named by getViewId, wires the same five
 * items in initializeView, and routes clicks by view id to the same screens as MyHealthActivity.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.view.View;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.exercise.ExerciseActivity;
import com.lanvitia.cfl.app.medication.MyMedicationActivity;
import com.lanvitia.cfl.app.vital.MyVitalActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreFragment;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.view.IconView;

public class MyHealthFragment extends CoreFragment implements View.OnClickListener {

    @Override
    protected int getViewId() {
        return R.layout.fragment_myhealth;
    }

    @Override
    public void initializeView() {
        IconView journalItem = (IconView) view.findViewById(R.id.item_journal);
        journalItem.setOnClickListener(this);
        IconView phiItem = (IconView) view.findViewById(R.id.item_phi);
        phiItem.setOnClickListener(this);

        // ATEB builds relabel the journal and health info items; other builds keep the layout's
        // text.
        if(BuildTarget.ATEB) {
            journalItem.setText(getString(R.string.my_journal));
            phiItem.setText(getString(R.string.my_health_info));
        }

        View medItem = view.findViewById(R.id.item_med);
        medItem.setOnClickListener(this);

        View vitalItem = view.findViewById(R.id.item_vital);
        vitalItem.setOnClickListener(this);

        View exerciseItem = view.findViewById(R.id.item_exercise);
        exerciseItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == R.id.item_journal) {
            // The host activity supplies the Context for each Intent, while the fragment itself
            // starts it.
            Intent intent = new Intent(getActivity(), MyHealthJournalActivity.class);
            this.startActivity(intent);
        } else if(vid == R.id.item_phi) {
            Intent intent = new Intent(getActivity(), MyPhiActivity.class);
            this.startActivity(intent);
        } else if(vid == R.id.item_med) {
            // Medication is shown for the logged-in user taken from UserManager, not for a user
            // passed to this fragment.
            MyMedicationActivity.showMedication(getActivity(), UserManager.getUser().getUserId());
        }  else if(vid == R.id.item_vital) {
            MyVitalActivity.goMyVitals(getActivity());
        } else if(vid == R.id.item_exercise) {
            Intent intent = new Intent(getActivity(), ExerciseActivity.class);
            this.startActivity(intent);
        }
    }
}
