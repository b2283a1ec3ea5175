/*
 * Home grid for the current caree: a header with the caree's avatar and name, and tiles that open
 * caree sub-screens. Each GridItem stores its target Activity class in extra; onItemClick maps
 * some classes to permission names, checks them with User.canSee against the current caree, and
 * either starts the screen or offers to request the permissions through API.requestPermission. The
 * pharmacy tile uses CoreActivity.class as a marker and opens a local choice dialog instead.
 * Header views sit in static fields so the public static reloadCaree can refresh them without an
 * instance; onResume calls it too.
 */
package com.lanvitia.cfl.app.caree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.common.GridAdapter;
import com.lanvitia.cfl.app.common.GridItem;
import com.lanvitia.cfl.app.contact.CircleGuideActivity;
import com.lanvitia.cfl.app.tracker.TrackerListActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Human is caree
 *
 */

public class CareeActivity extends CoreActivity implements AdapterView.OnItemClickListener {

    /**
     * Static so reloadCaree can reach it; assigned in onCreate by the most recently created
     * instance and null before any onCreate.
     */
    private static ImageView careeAvatarImage;
    private static TextView careeTitleText;

    /**
     * Tiles in grid order; onItemClick looks up the tapped tile by position in this list.
     */
    private List<GridItem> gridItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caree);

        careeAvatarImage = (ImageView) findViewById(R.id.image_avatar);
        careeTitleText = (TextView) findViewById(R.id.title_text_title);

        gridItems = new ArrayList<GridItem>();
        gridItems.add(new GridItem(R.drawable.health_status, getString(R.string.status), CareeStatusActivity.class));
        gridItems.add(new GridItem(R.drawable.menu_ateb_journal, getString(R.string.surveys), CareeSurveyActivity.class));
        gridItems.add(new GridItem(R.drawable.menu_ateb_medication, getString(R.string.medications), CareeMedicationActivity.class));
        gridItems.add(new GridItem(R.drawable.menu_ateb_vital, getString(R.string.vitals), CareeVitalActivity.class));
        gridItems.add(new GridItem(R.drawable.menu_ateb_exercise, getString(R.string.exercise), CareeExerciseActivity.class));
        gridItems.add(new GridItem(R.drawable.menu_tracker, getString(R.string.tracker), TrackerListActivity.class));
        gridItems.add(new GridItem(R.drawable.health_phi, getString(R.string.health_info), CareePhiActivity.class));
        // The pharmacy tile exists only in SALES builds, shifting the positions of later tiles,
        // which is why clicks are resolved through the GridItem and not a fixed index.
        if (BuildTarget.SALES) {
            // CoreActivity.class marks the pharmacy tile; onItemClick recognises it and never
            // starts this class.
            gridItems.add(new GridItem(R.drawable.health_pharmacy2, getString(R.string.contact_pharmacy), CoreActivity.class));
        }
        gridItems.add(new GridItem(R.drawable.menu_circle, getString(R.string.care_circle), CircleGuideActivity.class));

        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(new GridAdapter(this, gridItems));
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadCaree();
    }

    /**
     * Does nothing when there is no current caree, and skips each view that has not been assigned
     * yet.
     */
    public static void reloadCaree() {
        User caree = UserManager.getCurrentCaree();
        if (caree != null) {
            if (careeAvatarImage != null) {
                ImageLoader.getInstance().displayImage(caree.getPictureUrl(), careeAvatarImage);
            }
            if (careeTitleText != null) {
                careeTitleText.setText(caree.getFullName());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GridItem gridItem = gridItems.get(position);

        // A tile without a target class ignores the tap.
        if (gridItem.extra != null) {
            // Check permission
            final List<String> requiredPerms = new ArrayList<String>();

            // Classes are compared by identity; tiles not listed here, such as exercise or
            // tracker, leave requiredPerms empty before the canSee check.
            if (gridItem.extra == CareeStatusActivity.class) {
                requiredPerms.add("status");
            } else if (gridItem.extra == CareeSurveyActivity.class) {
                requiredPerms.add("survey");
            } else if (gridItem.extra == CareeMedicationActivity.class) {
                requiredPerms.add("medication");
            } else if (gridItem.extra == CareeVitalActivity.class) {
                // The vitals tile is gated by the "info" permission name.
                requiredPerms.add("info");
            } else if (gridItem.extra == CoreActivity.class) {
                onContactPharmacyClick();
                return;
            }

            User user = UserManager.getUser();
            if (!user.canSee(UserManager.getCurrentCaree(), requiredPerms, false)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The message is part one, a space, the tile's label, then part two of the
                // localized text.
                builder.setMessage(getString(R.string.dont_have_permission1) + " " + gridItem.text + getString(R.string.dont_have_permission2))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Answering yes requests exactly the permissions that failed the
                                // check for this tile.
                                requestPerm(requiredPerms);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(R.string.no, null);
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                Intent intent = new Intent(this, (Class<?>) gridItem.extra);
                // Only the tracker and care circle screens receive the caree's user id as an
                // extra; the others are started without it.
                if (gridItem.extra.equals(TrackerListActivity.class) || gridItem.extra.equals(CircleGuideActivity.class)) {
                    intent.putExtra("com.lanvitia.cfl.USER_ID", UserManager.getCurrentCaree().getUserId());
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Offers four pharmacy contact choices with the first checked; the choice has a null listener
     * and is never read, so OK shows the same message-sent alert whichever option is checked, and
     * no API call is made here.
     */
    private void onContactPharmacyClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String[] options = new String[] {
                getString(R.string.call_pharmacy),
                getString(R.string.request_pharmacy_to_call),
                getString(R.string.schedule_appointment),
                getString(R.string.request_virtual_appointment)
        };


        // Set the dialog title
        builder.setTitle(R.string.contact_pharmacy)
                // Single choice list with the first option preselected
                .setSingleChoiceItems(options, 0, null)
                // Set the action buttons
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        alert(getString(R.string.message_sent));
                    }
                })
                .setNegativeButton(R.string.cancel, null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void requestPerm(final List<String> perms) {
        // Reads the caree again at click time; with no current caree no request is sent.
        User caree = UserManager.getCurrentCaree();
        if (caree != null) {
            API.requestPermission(caree.getUserId(), perms, new APIResponseHandler<APIResponse>() {
                @Override
                public void onSuccess(APIResponse response) {
                    // On success the confirmation is shown through alertAndBack.
                    alertAndBack(CareeActivity.this.getString(R.string.permission_request_sent));
                }

                @Override
                public void onSuccessError(APIResponse response) {
                    // Prefers the server's error description and falls back to its general message
                    // when that is empty or null.
                    if (!TextUtils.isEmpty(response.getErrorDescription())) {
                        alert(response.getErrorDescription());
                    } else {
                        alert(response.getMessage());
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
