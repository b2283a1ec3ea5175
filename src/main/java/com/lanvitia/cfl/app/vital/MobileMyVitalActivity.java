/*
 * Lists the signed-in user's vital measurements and opens the readings screen for the one tapped.
 * The measurement data is reset and its array loaded from MeasurementManager. A request for the
 * latest readings then refreshes that data, and the list adapter is rebuilt so the rows show the
 * new values. A tapped measurement is handed to MeasurementReadingActivity through
 * ShareDataManager, and the user id goes in the intent.
 */
package com.lanvitia.cfl.app.vital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.MeasurementResponse;
import com.lanvitia.cfl.app.vital.measurement.Measurement;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;

/**
 * 
 * MobileMyVital activity.
 * 
 */
public class MobileMyVitalActivity extends VitalActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_myvital);
        registerOverflow();
        // Clears any data held in MeasurementManager before the array is read, so the list starts
        // fresh on each creation.
        MeasurementManager.resetData();
        this.measurements = MeasurementManager.getMeasurementList();
        listView = (ListView) findViewById(R.id.list_content);
        listView.setDividerHeight(0);
        listView.setAdapter(new MobileVitalListAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Measurement measurement = measurements[position];
                Intent intent = new Intent(MobileMyVitalActivity.this,
                        MeasurementReadingActivity.class);
                intent.putExtra("com.lanvitia.cfl.USER_ID", getModuleUserId());
                // The measurement travels through ShareDataManager rather than the intent; the
                // readings screen reads it under this key.
                ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT_MODULE", measurement);
                startActivity(intent);
            }
        });
        getModels();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds a new adapter on return, so values changed on a screen opened from here appear in
        // the rows.
        listView.setAdapter(new MobileVitalListAdapter());
    }

    @Override
    protected int getModuleUserId() {
        return UserManager.getUser().getUserId();
    }

    void getModels() {
        API.getLastReadings(UserManager.getUser().getUserId(),
                new APIResponseHandler<MeasurementResponse>() {
                    @Override
                    public void onSuccess(MeasurementResponse response) {
                        // Loads the latest readings into MeasurementManager, then builds a new
                        // adapter so the rows show them.
                        MeasurementManager.initFromResponse(response);
                        listView.setAdapter(new MobileVitalListAdapter());
                    }

                    // An error answer is ignored, leaving the list as it was before the request.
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
        int id = v.getId();
        switch (id) {
            // A click on the last-reading view does nothing.
            case R.id.view_last_reading:
                break;
        }
    }
}
