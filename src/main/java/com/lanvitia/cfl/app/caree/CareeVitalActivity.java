/*
 * Shows the latest vital readings of the current caree. For each measurement it opens either the
 * reading history or an edit screen, but only if the logged-in user is allowed to see that
 * measurement. onCreate uses the logged-in user as caree when none is set, resets
 * MeasurementManager, copies its list into the inherited measurements array and calls getModels.
 * getModels fetches the last readings and rebuilds the adapter. When a permission check fails, a
 * dialog offers to send a permission request to the caree. onClick handles taps on a row's
 * last-reading view.
 */
package com.lanvitia.cfl.app.caree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.MeasurementResponse;
import com.lanvitia.cfl.app.vital.MeasurementReadingActivity;
import com.lanvitia.cfl.app.vital.VitalActivity;
import com.lanvitia.cfl.app.vital.measurement.Measurement;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CareeVitalActivity extends VitalActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caree_vital);

        if (BuildTarget.ATEB) {
            setTitleText(getString(R.string.my_vitals));
        }
        registerOverflow();

        // Falling back to the logged-in user means getModels, which reads the current caree's id
        // without a null check, has a caree to use on this screen.
        if (UserManager.getCurrentCaree() == null) {
            UserManager.setCurrentCaree(UserManager.getUser());
        }

        MeasurementManager.resetData();
        // The list is taken right after resetData. getModels later refills MeasurementManager from
        // the server response.
        measurements = MeasurementManager.getMeasurementList();

        listView = (ListView) findViewById(R.id.list_content);
        listView.setDividerHeight(0);
        listView.setAdapter(new MobileVitalListAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes measurements directly, so the adapter must show the rows in
                // that array's order with no extra rows.
                final Measurement measurement = measurements[position];
                final String code = MeasurementManager.getEntityName(measurement);
                // Here canSee is called with false, while onClick's edit path passes true. When
                // either check fails, alertPermission offers a request instead.
                final boolean canSee = UserManager.getUser().canSee(UserManager.getCurrentCaree(), code, false);
                if (canSee) {
                    final Intent i = new Intent(CareeVitalActivity.this, MeasurementReadingActivity.class);
                    i.putExtra("com.lanvitia.cfl.USER_ID", CareeVitalActivity.this.getModuleUserId());
                    // The measurement is handed over through ShareDataManager, and the user id
                    // travels as an Intent extra.
                    ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT_MODULE", measurement);
                    CareeVitalActivity.this.startActivity(i);
                } else {
                    alertPermission(measurement, code);
                }
            }
        });
        getModels();
    }

    private void alertPermission(final Measurement m, final String permCode) {
        final AlertDialog.Builder build = new AlertDialog.Builder(this);
        // The message is the first resource string, a space, the measurement title, then the
        // second resource string with no space before it.
        build.setMessage(getString(R.string.dont_have_permission1) + " " + m.getTitle() + getString(R.string.dont_have_permission2))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes sends the request and closes the dialog. No only dismisses it,
                        // because its listener is null.
                        requestPerm(permCode);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.no, null);
        final AlertDialog dialog = build.create();
        dialog.show();
    }

    private void requestPerm(final String permCode) {
        final User caree = UserManager.getCurrentCaree();
        // Without a current caree nothing is requested and no feedback is shown.
        if (caree != null) {

            // requestPermission takes a list, and here it always holds the one code that was
            // refused.
            final List<String> perms = new ArrayList<String>();
            perms.add(permCode);

            API.requestPermission(caree.getUserId(), perms, new APIResponseHandler<APIResponse>() {
                @Override
                public void onSuccess(APIResponse response) {
                    alertAndBack(getString(R.string.permission_request_sent));
                }

                @Override
                public void onSuccessError(APIResponse response) {
                    // The error description is shown when present. The general message is used
                    // only when the description is null or empty.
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

    @Override
    protected int getModuleUserId() {
        final User caree = UserManager.getCurrentCaree();
        // Returns 0 when no caree is set; otherwise returns the caree's id, which the reading and
        // edit screens receive as the USER_ID extra.
        return caree == null ? 0 : caree.getUserId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is set on each resume, so the list is rebuilt whenever the screen returns.
        listView.setAdapter(new MobileVitalListAdapter());

        final User caree = UserManager.getCurrentCaree();
        if (caree != null) {
            final ImageView avatarImage = (ImageView) findViewById(R.id.image_avatar);
            ImageLoader.getInstance().displayImage(caree.getPictureUrl(), avatarImage);

            // The caree's name replaces the title except when BuildTarget.ATEB is set and the
            // caree is the logged-in user.
            if (!BuildTarget.ATEB || caree.getUserId() != UserManager.getUser().getUserId()) {
                setTitleText(caree.getFullName());
            }
        }
    }

    protected void getModels() {
        API.getLastReadings(UserManager.getCurrentCaree().getUserId(), new APIResponseHandler<MeasurementResponse>() {
            @Override
            public void onSuccess(MeasurementResponse response) {
                // The readings are stored in MeasurementManager first, and then a new adapter
                // redraws the list. An error response leaves the list unchanged.
                MeasurementManager.initFromResponse(response);
                listView.setAdapter(new MobileVitalListAdapter());
            }

            @Override
            public void onSuccessError(MeasurementResponse response) {
            }

            @Override
            protected Class<MeasurementResponse> getResponseClass() {
                return MeasurementResponse.class;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_last_reading) {
            // The tapped view's tag holds the row position as an Integer, which indexes
            // measurements.
            final Measurement m = (measurements[(Integer) v.getTag()]);
            final String code = MeasurementManager.getEntityName(m);
            final boolean canSee = UserManager.getUser().canSee(UserManager.getCurrentCaree(), code, true);
            if (canSee) {
                // Each measurement supplies its own edit screen class, and that screen receives
                // the caree id and the measurement the same way the reading screen does.
                final Intent i = new Intent(this, m.getEditActivityClass());
                i.putExtra("com.lanvitia.cfl.USER_ID", getModuleUserId());
                ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT_MODULE", m);
                startActivity(i);
            } else {
                alertPermission(m, code);
            }
        }
    }

}
