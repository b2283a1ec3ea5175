/*
 * Lists a user's medications fetched from the API by user ID, filters them live by a search
 * keyword, and lets the user sort, share, open one for detail or go to a bulk delete screen. Every
 * refresh goes through updateListView, which rebuilds filteredMedications from the full
 * medications list and hands it to the ListViewHost, so row positions always index
 * filteredMedications. Before another screen is started, it receives the chosen model or the whole
 * list, plus this activity as a listener, through ShareDataManager. Its update and delete
 * callbacks then feed back into medications.
 */
package com.lanvitia.cfl.app.medication;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserMedicationListResponse;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.common.ModelSetListener;
import com.lanvitia.cfl.app.common.ShareView;
import com.lanvitia.cfl.core.AbsTextWatcher;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Medication By Name Activity
 */
public class MedicationByNameActivity extends CoreActivity implements
        View.OnClickListener, ModelSetListener, ModelListener<UserMedication> {
    // the medication List
    private List<UserMedication> medications;

    // the filtered medications which matches the user search criteria
    private List<UserMedication> filteredMedications;

    // the user ID
    protected int userId;

    // EditText to filter the medication list by user search term
    private EditText keywordEdit;

    // ListViewHost for the medications
    private ListViewHost<UserMedication> listViewHost;

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvitia.cfl.core.CoreActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medication_byname);

        // get the User ID from the intent
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing. The same ID is used for the fetch, the share
        // view and every screen started from here.
        userId = intent.getIntExtra("com.lanvitia.cfl.USER_ID", 0);

        keywordEdit = (EditText) findViewById(R.id.edit_search);
        Button removeButton = (Button) findViewById(R.id.button_remove);
        Button shareButton = (Button) findViewById(R.id.button_share);

        removeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // initialize the list view host
        listViewHost = new ListViewHost<UserMedication>(this);

        // set the sorter
        listViewHost.addSorter(getString(R.string.nick),
                UserMedication.NickNameComparator);
        listViewHost.addSorter(getString(R.string.real_name),
                UserMedication.RealNameComparator);
        listViewHost.addSorter(getString(R.string.last_taken),
                UserMedication.LastTakenComparator);

        // set the list view adapter
        listViewHost.setAdapter(new MedicationByNameListAdapter());

        // set the item click handler
        listViewHost
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // position indexes filteredMedications, the list last handed to the host,
                        // not the full medications list.
                        UserMedication med = filteredMedications
                                .get(position);

                        // The model and this activity are pushed under shared keys before the
                        // detail screen starts, so they are waiting when it opens. The activity
                        // goes in as the ModelListener through which changes can come back.
                        ShareDataManager.pushData(
                                "com.lanvitia.cfl.USER_MEDICATION", med);
                        ShareDataManager.pushData(
                                "com.lanvitia.cfl.MODEL_LISTENER",
                                MedicationByNameActivity.this);

                        Intent intent = new Intent(MedicationByNameActivity.this,
                                MedicationDetailActivity.class);
                        intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
                        startActivity(intent);
                    }
                });

        // set the text change handler to filter the list using the user search
        // criteria
        keywordEdit.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Every keystroke filters the list again. Until the fetch completes, medications
                // is null and updateListView does nothing.
                updateListView();
            }
        });

        // get the medications
        getMedications();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on return from another screen, because onUpdateModel replaces entries without
        // redrawing. It is skipped while the first fetch is still pending.
        if (medications != null) {
            updateListView();
        }
    }

    /**
     * Invoked on the share button clicked
     */
    private void onShareClick() {
        ShareView shareView = new ShareView(this, "medication", userId);
        shareView.share();
    }

    /**
     * Invoked on the remove button clicked
     */
    private void onRemoveClick() {
        // Hands the full, unfiltered list and this activity, as the model-set listener, to the
        // delete screen. That screen reports removed IDs through onDeleteModelSet.
        ShareDataManager.pushData("com.lanvitia.cfl.USER_MEDICATION_LIST",
                medications);
        ShareDataManager.pushData("com.lanvitia.cfl.MODEL_SET_LISTENER", this);

        Intent intent = new Intent(MedicationByNameActivity.this,
                MedicationByNameDeleteActivity.class);
        intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
        startActivity(intent);
    }

    /**
     * Get the medications
     */
    private void getMedications() {
        API.getUserMedicationByName(userId,
                new APIResponseHandler<UserMedicationListResponse>() {

                    @Override
                    protected Class<UserMedicationListResponse> getResponseClass() {
                        return UserMedicationListResponse.class;
                    }

                    @Override
                    public void onSuccess(UserMedicationListResponse response) {
                        // A successful response replaces the whole list and redraws it with the
                        // current keyword applied.
                        medications = response.getUserMedications();
                        updateListView();
                    }

                    @Override
                    public void onSuccessError(UserMedicationListResponse response) {
                        // On an error response the list becomes empty, but the view is not redrawn
                        // here. The empty list shows at the next keystroke or resume.
                        medications = new ArrayList<UserMedication>();
                    }
                });
    }

    /**
     * Update the medication List View
     */
    private void updateListView() {
        // Null means the fetch has not finished, so there is nothing to filter yet.
        if (medications != null) {
            filterMedications();
            listViewHost.setValues(filteredMedications);
        }
    }

    /**
     * Filter the medications by the user's search keyword
     */
    private void filterMedications() {
        // Matching is a case-insensitive substring test against the proprietary name and the
        // nickname joined by a space. For example, keyword "asp" keeps a medication named
        // "Aspirin" with nickname "Morning", because "aspirin morning" contains it. An empty
        // keyword keeps every item. Because of the join, a phrase that spans both parts also
        // matches, such as "n mo".
        String keyword = keywordEdit.getText().toString().toLowerCase();
        filteredMedications = new ArrayList<UserMedication>();
        for (UserMedication s : medications) {
            String text = String.format("%s %s", s.getMedication()
                    .getProprietaryName(), s.getNickName()).toLowerCase();
            if (text.contains(keyword)) {
                filteredMedications.add(s);
            }
        }
        System.out.println("filteredMedications" + filteredMedications.size());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.button_remove) {
            onRemoveClick();
        } else if (id == R.id.button_share) {
            onShareClick();
        } else if (id == R.id.button_schedule) {
            // The schedule button's tag holds the row's UserMedication, set in getView, so this
            // opens the same detail screen as tapping the row.
            ShareDataManager.pushData("com.lanvitia.cfl.USER_MEDICATION",
                    v.getTag());
            ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", this);

            Intent intent = new Intent(MedicationByNameActivity.this,
                    MedicationDetailActivity.class);
            intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
            startActivity(intent);
        }
    }

    /**
     * Configure the schedule button
     * 
     * @param button
     *            the schedule button to config
     */
    protected void configScheduleButton(Button button) {
        // Being protected, this can be overridden to restyle the schedule button on each row; here
        // the button is green and labelled Update.
        button.setBackgroundResource(R.drawable.button_lightgreen);
        button.setText("Update");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvitia.cfl.app.common.ModelSetListener#onAddModelSet(java.util.List)
     */
    @Override
    public void onAddModelSet(List<Integer> ids) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvitia.cfl.app.common.ModelSetListener#onDeleteModelSet(java.util.List)
     */
    @Override
    public void onDeleteModelSet(List<Integer> ids) {
        // No entries are removed here. This only filters and redisplays medications as it stands
        // when the delete screen reports back.
        updateListView();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvitia.cfl.app.common.ModelListener#onAddModel
     */
    @Override
    public void onAddModel(UserMedication model) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvitia.cfl.app.common.ModelListener#onUpdateModel
     */
    @Override
    public void onUpdateModel(UserMedication model) {
        // Finds the first entry with the same ID by linear search and replaces it; an unknown ID
        // leaves the list unchanged. The display catches up in onResume.
        int index = -1;

        for (int i = 0; i < medications.size(); i++) {
            if (medications.get(i).getId() == model.getId()) {
                index = i;
                break;
            }
        }

        if (index > -1) {
            medications.set(index, model);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvitia.cfl.app.common.ModelListener#onDeleteModel
     */
    @Override
    public void onDeleteModel(UserMedication model) {

    }

    /**
     * 
     * List Adapter which extends the ListHostAdapter
     */
    private class MedicationByNameListAdapter implements
            ListViewHost.ListHostAdapter<UserMedication> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent,
                LayoutInflater inflater, UserMedication model) {
            ViewHolder holder;

            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.list_item_medication_byname, null);

                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.image_medication);
                holder.nicknameText = (TextView) convertView
                        .findViewById(R.id.text_nickname);
                holder.realnameText = (TextView) convertView
                        .findViewById(R.id.text_realname);
                holder.lastTakenText = (TextView) convertView
                        .findViewById(R.id.text_lasttaken);
                holder.scheduleButton = (Button) convertView
                        .findViewById(R.id.button_schedule);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nicknameText.setText(getString(R.string.nickname) + ": "
                    + StringUtils.hominize(model.getNickName()));
            holder.realnameText.setText(getString(R.string.real_name) + ": "
                    + StringUtils.hominize(model.getMedication().getProprietaryName()));
            // Last taken is formatted as month/day/year with 12-hour time and an AM/PM marker,
            // then passed through the same helper as the names.
            holder.lastTakenText.setText(getString(R.string.last_taken)
                    + getString(R.string.notification_bg_title_separator)
                    + StringUtils.hominize(MyDateUtils.formatDate(model.getLastTaken(),
                            "M/d/yyyy h:mm a")));

            // Tagging the button with its row's model and pointing it at this activity lets
            // onClick know which medication was chosen. Both are set again on each bind because
            // rows are recycled.
            holder.scheduleButton.setTag(model);

            holder.scheduleButton.setOnClickListener(MedicationByNameActivity.this);
            configScheduleButton(holder.scheduleButton);

            ImageLoader.getInstance().displayImage(model.getPictureUrl(),
                    holder.imageView);

            return convertView;
        }

        @Override
        public long getHeaderId(int position, UserMedication model) {
            // Every row gets header ID 0, and none supplies a header view, so all rows share one
            // header group.
            return 0;
        }

        @Override
        public View getHeaderView(int position, View convertView,
                ViewGroup parent, LayoutInflater inflater, UserMedication model) {
            return null;
        }

        @Override
        public Button getCheckButton(int position, View convertView) {
            // No row supplies a check button, unlike the delete screen's adapter.
            return null;
        }

        /**
         * 
         * The ViewHolder
         */
        private class ViewHolder {
            /**
             * Holds one row's views so a recycled row can be rebound without looking them up
             * again.
             */
            ImageView imageView;
            TextView nicknameText;
            TextView realnameText;
            TextView lastTakenText;
            Button scheduleButton;
        }
    }
}
