/*
 * Shows one row per medication of the user whose id comes in the intent, fetched once from the API
 * when the screen is built. onCreate reads the id, initView hands the adapter to the ListView and
 * sends the request, and onSuccess replaces the list and refreshes the adapter. The three buttons
 * of each row carry the row position as a tag and share one click listener. That listener pushes
 * the chosen medication into ShareDataManager under the USER_MEDICATION key and then opens the
 * reading, chart or adherence screen, each of which pops it in its onCreate.
 */
package com.lanvitia.cfl.app.medication;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserMedicationListResponse;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class displays medication report view.
 */
public class MedicationReportActivity extends CoreActivity {
    /**
     * Falls back to 0 when the intent has no USER_ID extra.
     */
    private int userId;

    ListView listView;
    /**
     * Starts empty, so getCount returns 0 until the response arrives; onSuccess replaces the
     * reference rather than adding to it, and the adapter reads this field on every call, so it
     * sees the new list.
     */
    private List<UserMedication> userMedications = new ArrayList<>();

    private ReportListAdapter reportListAdapter;
    private ReportClickListener reportClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_report);

        userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);

        initView();
    }

    private void initView() {
        // Both objects must exist before the request is sent, since onSuccess calls
        // notifyDataSetChanged on the adapter and getView attaches the listener to every row.
        reportListAdapter = new ReportListAdapter();
        reportClickListener = new ReportClickListener();

        listView = (ListView) findViewById(R.id.list_content);
        listView.setDividerHeight(0);
        listView.setAdapter(reportListAdapter);

        // Send the request
        getUserMedications();
    }

    public void getUserMedications() {
        // Only the success path is overridden here, so a failed request leaves the list empty.
        API.getUserMedications(userId, new APIResponseHandler<UserMedicationListResponse>() {
            @Override
            public void onSuccess(UserMedicationListResponse response) {
                userMedications = response.getUserMedications();
                reportListAdapter.notifyDataSetChanged();
            }

            @Override
            protected Class<UserMedicationListResponse> getResponseClass() {
                return UserMedicationListResponse.class;
            }
        });
    }

    // -------------------------------------------------------------------------------------------
    // Inner classes
    // -------------------------------------------------------------------------------------------

    /**
     * This class is an adapter class for ListView.
     */
    private class ReportListAdapter extends AbsBaseAdapter {
        protected LayoutInflater layoutInflater;  // the primary purpose to load xml resources

        /**
         * Constructor.
         */
        public ReportListAdapter() {
            layoutInflater = LayoutInflater.from(MedicationReportActivity.this);
        }

        @Override
        public int getCount() {
            return userMedications.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserMedication userMed = userMedications.get(position);
            View rootView = convertView;
            // A recycled row still holds the texts, tags and listener of the row it showed before;
            // every one of them is set again below, so no stale value shows.
            if (rootView == null) {
                rootView = layoutInflater.inflate(R.layout.list_item_medication_report, null);
            }

            TextView realNameText = (TextView) rootView.findViewById(R.id.text_realname);
            TextView nickNameText = (TextView) rootView.findViewById(R.id.text_nickname);
            Button readingButton = (Button) rootView.findViewById(R.id.button_reading);
            Button chartButton = (Button) rootView.findViewById(R.id.button_chart);
            Button adherenceButton = (Button) rootView.findViewById(R.id.button_adherence);

            realNameText.setText(StringUtils.hominize(userMed.getMedication().getProprietaryName()));
            nickNameText.setText(StringUtils.hominize(userMed.getNickName()));
            // The tag is the row position, which the click listener uses as an index into
            // userMedications; it is reset on every bind because a recycled view can move to a new
            // position.
            readingButton.setTag(position);
            chartButton.setTag(position);
            adherenceButton.setTag(position);
            readingButton.setOnClickListener(reportClickListener);
            chartButton.setOnClickListener(reportClickListener);
            adherenceButton.setOnClickListener(reportClickListener);

            return rootView;
        }
    }

    /**
     * This class is an click listener class for report.
     */
    private class ReportClickListener implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Unboxes the Integer position stored by getView; it is read when the click happens,
            // so it indexes whichever list the field holds at that moment.
            int index = (int) v.getTag();
            UserMedication userMedication = userMedications.get(index);
            // Pushed on every click, before the screen starts, because each target screen pops
            // this key in onCreate and closes when it finds nothing.
            ShareDataManager.pushData("com.lanvitia.cfl.USER_MEDICATION", userMedication);

            if (id == R.id.button_reading) {
                Intent intent = new Intent(MedicationReportActivity.this, MedicationReportReadingActivity.class);
                startActivity(intent);
            }
            else if (id == R.id.button_chart) {
                Intent intent = new Intent(MedicationReportActivity.this, MedicationReportChartActivity.class);
                startActivity(intent);
            }
            else if (id == R.id.button_adherence) {
                Intent intent = new Intent(MedicationReportActivity.this, MedicationReportAdherenceActivity.class);
                startActivity(intent);
            }
        }
    }

}
