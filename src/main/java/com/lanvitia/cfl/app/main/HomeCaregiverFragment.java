/*
 * Builds the caregiver's home grid of features for the current caree and routes taps on it.
 * initializeView resolves the host MainActivity, then initMenus fills gridItems, which both the
 * GridAdapter and onItemClick index by position. Each item's extra is a Class that also works as a
 * tag. The care circle and pharmacy tags trigger a host call or a dialog. Every other class is
 * opened only after a permission check on the current caree. When that check fails, the user is
 * offered a permission request sent through API.requestPermission.
 */
package com.lanvitia.cfl.app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.caree.CareeExerciseActivity;
import com.lanvitia.cfl.app.caree.CareeMedicationActivity;
import com.lanvitia.cfl.app.caree.CareePhiActivity;
import com.lanvitia.cfl.app.caree.CareeStatusActivity;
import com.lanvitia.cfl.app.caree.CareeSurveyActivity;
import com.lanvitia.cfl.app.caree.CareeVitalActivity;
import com.lanvitia.cfl.app.common.GridAdapter;
import com.lanvitia.cfl.app.common.GridItem;
import com.lanvitia.cfl.app.contact.CareCircleActivity;
import com.lanvitia.cfl.app.contact.CircleGuideActivity;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.CoreFragment;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;

import java.util.ArrayList;
import java.util.List;

// Home screen for caregiver
public class HomeCaregiverFragment extends CoreFragment implements AdapterView.OnItemClickListener {
    /**
     * Host used for care-circle navigation. It is set by the one-argument constructor, or later in
     * initializeView from the attached activity.
     */
    private MainActivity mainActivity;
    protected List<GridItem> gridItems;

    // The framework re-creates a fragment through this one; initializeView then takes the host.
    public HomeCaregiverFragment() {
    }

    /**
     * Hands the host over directly, so initializeView does not need to look it up.
     */
    public HomeCaregiverFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_home_ateb; 
    }

    @Override
    public void initializeView() {
        // A fragment re-created through the no-argument constructor has no host yet, so it takes
        // the attached activity. The cast requires that activity to be a MainActivity.
        if (mainActivity == null) mainActivity = (MainActivity) getActivity();
        initMenus();
    }

    protected void initMenus() {
        // The list is rebuilt on each call, so positions always match the adapter created below.
        gridItems = new ArrayList<>();

        // With no current caree the list stays empty, the grid shows no tiles, and onItemClick is
        // never reached.
        if (UserManager.getCurrentCaree() != null) {
            gridItems.add(new GridItem(R.drawable.health_status, getString(R.string.status), CareeStatusActivity.class));
            gridItems.add(new GridItem(R.drawable.health_journal, getString(R.string.surveys), CareeSurveyActivity.class));
            gridItems.add(new GridItem(R.drawable.health_medication, getString(R.string.medications), CareeMedicationActivity.class));
            gridItems.add(new GridItem(R.drawable.health_vital, getString(R.string.vitals), CareeVitalActivity.class));
            gridItems.add(new GridItem(R.drawable.health_exercise, getString(R.string.exercise), CareeExerciseActivity.class));
            gridItems.add(new GridItem(R.drawable.health_phi, getString(R.string.health_info), CareePhiActivity.class));

            gridItems.add(new GridItem(R.drawable.menu_circle, getString(R.string.care_circle), CareCircleActivity.class));
            // CoreActivity.class is never launched from this grid. onItemClick treats it as the
            // marker for the pharmacy dialog.
            gridItems.add(new GridItem(R.drawable.health_pharmacy2, getString(R.string.contact_pharmacy), CoreActivity.class));
        }

        GridView gridView = (GridView) view.findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        // The adapter gets the same list object that onItemClick reads, so a tapped position maps
        // directly to its GridItem.
        gridView.setAdapter(new GridAdapter(getActivity(), gridItems));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final GridItem item = gridItems.get(position);

        if (item.extra != null) {
            // The comparison is by identity on Class objects, which are unique per loaded class.
            if (item.extra == CareCircleActivity.class) {
                mainActivity.onCircleButtonClick();
            } else if (item.extra == CoreActivity.class) {
                onContactPharmacyClick();
            } else {
                // The exercise and health info items add no permission name, so canSee receives an
                // empty list for them.
                final List<String> requiredPerms = new ArrayList<>();
                if (item.extra == CareeStatusActivity.class) {
                    requiredPerms.add("status");
                } else if (item.extra == CareeSurveyActivity.class) {
                    requiredPerms.add("survey");
                } else if (item.extra == CareeMedicationActivity.class) {
                    requiredPerms.add("medication");
                } else if (item.extra == CareeVitalActivity.class) {
                    // The vitals item asks for the "info" permission, not a vitals-specific name.
                    requiredPerms.add("info");
                }

                // For example, tapping Medications without "medication" access shows the dialog,
                // and choosing Yes sends ["medication"]. If access is granted, the item's class is
                // started instead.
                if (!UserManager.getUser().canSee(UserManager.getCurrentCaree(), requiredPerms, false)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    // The message is the two permission strings placed around the tapped item's
                    // label.
                    builder.setMessage(getString(R.string.dont_have_permission1) + " " +
                            item.text + getString(R.string.dont_have_permission2))
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // requiredPerms is final so this listener can capture the
                                    // names collected above.
                                    HomeCaregiverFragment.this.requestPerm(requiredPerms);
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton(R.string.no, null);

                    builder.create().show();
                } else {
                    // extra is stored as Object and cast back to Class to build the launch intent.
                    Intent intent = new Intent(getActivity(), (Class) item.extra);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Four contact options are shown with the first preselected. No listener is attached to the
     * choices, and OK shows the message-sent alert.
     */
    private void onContactPharmacyClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final String[] options = new String[] {
                getString(R.string.call_pharmacy),
                getString(R.string.request_pharmacy_to_call),
                getString(R.string.schedule_appointment),
                getString(R.string.request_virtual_appointment),
        };

        builder.setTitle(getString(R.string.contact_pharmacy))
                .setSingleChoiceItems(options, 0, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert(getString(R.string.message_sent));
                    }
                })
                .setNegativeButton(R.string.cancel, null);

        builder.create().show();
    }

    private void requestPerm(List<String> requiredPerms) {
        // The current caree is read again when the request is made. If it is null by then, nothing
        // is sent.
        final User caree = UserManager.getCurrentCaree();

        if (caree != null) {
            API.requestPermission(caree.getUserId(), requiredPerms, new APIResponseHandler<APIResponse>() {
                @Override
                public void onSuccess(APIResponse apiResponse) {
                    alertAndBack(getString(R.string.permission_request_sent));
                }

                public void onSuccessError(APIResponse response) {
                    // TextUtils.isEmpty treats null and "" alike. For example, a response with no
                    // error description but the message "Denied" alerts "Denied".
                    if (TextUtils.isEmpty(response.getErrorDescription())) {
                        alert(response.getMessage());
                    } else {
                        alert(response.getErrorDescription());
                    }
                }

                @Override
                protected Class<APIResponse> getResponseClass() {
                    return APIResponse.class;
                }
            });
        }
    }


}
