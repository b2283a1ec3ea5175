/*
 * Lists the recorded doses of one medication for one of three date windows, chosen through
 * ListViewHost sorters. onCreate pops the medication pushed by the report list and closes if there
 * is none. initView then builds the host with three sorters, registers this activity as its
 * listener and sets an adapter. When the host reports a sorter, onSelectSorterAtIndex maps it to a
 * start and end date, formats both in GMT and fetches the doses. The result goes back to the host
 * through setValues.
 */
package com.lanvitia.cfl.app.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.MedicationTakeListResponse;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.MedicationTake;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class displays medication report reading view.
 */
public class MedicationReportReadingActivity extends CoreActivity implements ListViewHost.ListHostListener {
    private UserMedication userMedication;
    private ListViewHost<MedicationTake> listViewHost;
    private List<MedicationTake> medicationTakes = new ArrayList<>();
    /**
     * Starts at -1 so the first selection, index 0 included, always sends a request; picking the
     * index already shown sends nothing.
     */
    int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_report_reading);

        userMedication = (UserMedication) ShareDataManager.popData("com.lanvitia.cfl.USER_MEDICATION");
        if (userMedication == null) {
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        listViewHost = new ListViewHost<>(this);
        // The order of these calls fixes the indexes used in onSelectSorterAtIndex: 0 most recent,
        // 1 three months ago, 2 six months ago.
        listViewHost.addSorter(getString(R.string.most_recent), null);
        listViewHost.addSorter("3 " + getString(R.string.months_ago), null);
        listViewHost.addSorter("6 " + getString(R.string.months_ago), null);
        listViewHost.setListener(this);
        listViewHost.setAdapter(new ReportListAdapter());
        listViewHost.reloadData();
    }

    @Override
    public void onSelectSorterAtIndex(int index) {
        if (index != currentIndex) {
            currentIndex = index;

            // Send the request
            Date startDate;
            Date endDate;
            // Index 1 covers the window from six months back up to three months back.
            if (index == 1) {
                startDate = MyDateUtils.getOffsetDate(Calendar.MONTH, -6);
                endDate = MyDateUtils.getOffsetDate(Calendar.MONTH, -3);
            }
            else if (index == 2) {
                // Index 2 runs from 2000 years back up to six months back, which in practice takes
                // in every older entry.
                startDate = MyDateUtils.getOffsetDate(Calendar.YEAR, -2000);
                endDate = MyDateUtils.getOffsetDate(Calendar.MONTH, -6);
            }
            else {
                // Index 0, and any other index, runs from three months back to one year ahead, so
                // entries dated in the future are included too.
                startDate = MyDateUtils.getOffsetDate(Calendar.MONTH, -3);
                endDate = MyDateUtils.getOffsetDate(Calendar.YEAR, 1);
            }

            // Both bounds are formatted in GMT, so near midnight the date sent can differ from the
            // local calendar day.
            String startDateStr = MyDateUtils.formatToGMTDate(startDate, "yyyy-MM-dd");
            String endDateStr = MyDateUtils.formatToGMTDate(endDate, "yyyy-MM-dd");

            // The request is keyed by the user-medication id, not the medication id that the
            // adherence and chart screens send.
            API.getMedicationTakes(userMedication.getUserId(), userMedication.getId(), startDateStr, endDateStr, new APIResponseHandler<MedicationTakeListResponse>() {
                @Override
                public void onSuccess(MedicationTakeListResponse response) {
                    // Only results that arrive after this point are shown; a null list is skipped
                    // by updateListView, so the host keeps showing its previous values.
                    medicationTakes = response.getMedicationTakes();
                    updateListView();
                }

                @Override
                public void onSuccessError(MedicationTakeListResponse response) {
                    alert(getString(R.string.cannot_get_report));
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    alert(getString(R.string.cannot_get_report));
                }

                @Override
                protected Class<MedicationTakeListResponse> getResponseClass() {
                    return MedicationTakeListResponse.class;
                }
            });
        }
    }

    private void updateListView() {
        if (medicationTakes != null) {
            listViewHost.setValues(medicationTakes);
        }
    }

    // -------------------------------------------------------------------------------------------
    // Inner classes
    // -------------------------------------------------------------------------------------------

    /**
     * This class is an adapter class for ListView.
     */
    private class ReportListAdapter implements ListViewHost.ListHostAdapter<MedicationTake> {
        /**
         * This list has no section headers and no check buttons; every row reports header id 0.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, MedicationTake object) {
            return null;
        }

        @Override
        public long getHeaderId(int position, MedicationTake object) {
            return 0;
        }

        @Override
        public Button getCheckButton(int position, View view) {
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, MedicationTake medTake) {
            ViewHolder holder;
            View rootView = convertView;
            // Views are looked up once, when the row is inflated, and kept in the tag, so a
            // recycled row reuses them without calling findViewById again.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.list_item_vital_reading, null);

                holder = new ViewHolder();
                holder.checkButton = (Button) rootView.findViewById(R.id.button_check);
                holder.noteButton = (Button) rootView.findViewById(R.id.button_note);
                holder.realNameText = (TextView) rootView.findViewById(R.id.text_value1);
                holder.nickNameText = (TextView) rootView.findViewById(R.id.text_value2);
                holder.timingText = (TextView) rootView.findViewById(R.id.text_value3);
                holder.dateText = (TextView) rootView.findViewById(R.id.text_date);
                rootView.setTag(holder);
            }
            else {
                holder = (ViewHolder) rootView.getTag();
            }

            // Visibility is set on every bind because the layout is shared with vital readings;
            // here the check and note buttons stay hidden.
            holder.checkButton.setVisibility(View.GONE);
            holder.nickNameText.setVisibility(View.VISIBLE);
            holder.noteButton.setVisibility(View.GONE);
            holder.timingText.setVisibility(View.VISIBLE);

            holder.realNameText.setText(medTake.getUserMedication().getMedication().getProprietaryName());
            holder.nickNameText.setText(medTake.getUserMedication().getNickName());
            // A take-as-needed dose has no timing slot, so its creation time is shown; a scheduled
            // dose shows the date and time of its timing.
            if (medTake.getUserMedication().isTakeAsNeed()) {
                holder.timingText.setText(StringUtils.hominize(MyDateUtils.formatDate(medTake.getCreatedDate(), "M/d/yyyy h:mm a")));
            }
            else {
                holder.timingText.setText(StringUtils.hominize(medTake.getTiming().getDate()) + " " + medTake.getTiming().getTime());
            }
            // Always the creation time, so for a take-as-needed dose this matches the timing text
            // apart from the hominize call.
            holder.dateText.setText(MyDateUtils.formatDate(medTake.getCreatedDate(), "M/d/yyyy h:mm a"));

            return rootView;
        }

        private class ViewHolder {
            Button checkButton;
            TextView realNameText;
            TextView nickNameText;
            Button noteButton;
            TextView timingText;
            TextView dateText;
        }

    }

}
