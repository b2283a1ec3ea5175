/*
 * Lets the user pick several of a user's medications and delete them in one API call. The list
 * comes from ShareDataManager when handed over by the opener, or is fetched by user ID otherwise.
 * Either way it lands in the inherited models field, which is shown through listViewHost. After a
 * successful delete, the same IDs are removed from models, the view is redrawn and the caller's
 * ModelSetListener is told which IDs went. Rows are selected with their check buttons, which reach
 * the host through getCheckButton.
 */
package com.lanvitia.cfl.app.medication;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.UserMedicationListResponse;
import com.lanvitia.cfl.app.common.BaseListActivity;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.common.ModelSetListener;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.util.CollectionUtils;
import com.lanvitia.cfl.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Medication By Name Delete Activity
 */
public class MedicationByNameDeleteActivity extends
        BaseListActivity<UserMedication> {

    // the user ID
    private int userId;

    // the listener for Model Set
    private ModelSetListener listener;

    /* (non-Javadoc)
     * @see com.lanvitia.cfl.app.common.BaseListActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get the user ID from intent
        Intent intent = getIntent();
        // Set at the top of onCreate, ahead of setContentView. getMedications and
        // deleteMedications pass it to the API, and it is 0 if the extra is missing.
        userId = intent.getIntExtra("com.lanvitia.cfl.USER_ID", 0);

        setContentView(R.layout.activity_medication_byname_delete);
    }

    /* (non-Javadoc)
     * @see com.lanvitia.cfl.app.common.BaseListActivity#initializeView()
     */
    @Override
    public void initializeView() {
        // The base initialization runs first; listViewHost, used below, is not created in this
        // class.
        super.initializeView();

        // A null list, meaning none was handed over, triggers an API fetch. A null listener just
        // means nobody is told after a delete.
        models = (List<UserMedication>) ShareDataManager
                .popData("com.lanvitia.cfl.USER_MEDICATION_LIST");
        listener = (ModelSetListener) ShareDataManager
                .popData("com.lanvitia.cfl.MODEL_SET_LISTENER");

        if (models == null) {
            getMedications();
        }

        listViewHost.addSorter(getString(R.string.nick),
                UserMedication.NickNameComparator);
        listViewHost.addSorter(getString(R.string.real_name),
                UserMedication.RealNameComparator);
        listViewHost.addSorter(getString(R.string.last_take),
                UserMedication.LastTakenComparator);

        listViewHost.setAdapter(new MedicationSelectListAdapter());
        // Drawn now with whatever models holds; after a fetch, onSuccess redraws again with the
        // response.
        updateListView();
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
                        // Replaces models and redraws. An error response leaves an empty list
                        // without redrawing.
                        models = response.getUserMedications();
                        updateListView();
                    }

                    @Override
                    public void onSuccessError(UserMedicationListResponse response) {
                        models = new ArrayList<UserMedication>();
                    }
                });
    }

    /* (non-Javadoc)
     * 
     * @see com.lanvitia.cfl.app.common.BaseListActivity#onAction1()
     */
    @Override
    public void onAction1() {
        deleteMedications();
    }

    /**
     * Delete the selected medications
     */
    private void deleteMedications() {
        // Both lists are final so the callbacks below can use them. The IDs are worked out once
        // and reused for the request, the local removal and the listener.
        final List<UserMedication> selectedMedications = listViewHost
                .getSelectedValues();
        final List<Integer> selectedIds = CollectionUtils
                .getObjectIds(selectedMedications);

        API.deleteUserMedications(userId, selectedIds,
                new APIResponseHandler<APIResponse>() {

                    @Override
                    protected Class<APIResponse> getResponseClass() {
                        return APIResponse.class;
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        alert(getString(R.string.delete_success));
                        // Removes the deleted IDs from models locally instead of fetching again,
                        // then redraws and passes the same IDs to the listener.
                        CollectionUtils
                                .deleteObjectWithIds(models, selectedIds);
                        updateListView();
                        
                        if (listener != null) {
                            listener.onDeleteModelSet(selectedIds);
                        }
                    }

                    @Override
                    public void onSuccessError(APIResponse response) {
                        // Error responses and request failures both show the same failure alert
                        // and leave models unchanged.
                        alert(getString(R.string.delete_fail));
                    }

                    @Override
                    public void onFailure(Throwable error, String response) {
                        alert(getString(R.string.delete_fail));
                    }
                });
    }

    /**
     * 
     * MedicationSelectListAdapter to display the medications with the check box
     */
    private class MedicationSelectListAdapter implements
            ListViewHost.ListHostAdapter<UserMedication> {

        
        @Override
        public View getView(int position, View convertView, ViewGroup parent,
                LayoutInflater inflater, UserMedication model) {

            ViewHolder holder;
            // Rows are inflated once and then reused through the ViewHolder stored in the tag;
            // getCheckButton depends on that tag too.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.list_item_medication_byname_select, null);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.image_medication);
                holder.nicknameText = (TextView) convertView
                        .findViewById(R.id.text_nickname);
                holder.realnameText = (TextView) convertView
                        .findViewById(R.id.text_realname);
                holder.lastTakenText = (TextView) convertView
                        .findViewById(R.id.text_lasttaken);
                holder.checkButton = (Button) convertView
                        .findViewById(R.id.button_check);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nicknameText.setText(getString(R.string.nickname) + ": "
                    + StringUtils.hominize(model.getNickName()));
            holder.realnameText.setText(getString(R.string.real_name) + ": "
                    + StringUtils.hominize(model.getMedication().getProprietaryName()));
            // Only the label and separator are shown for last taken; this adapter appends no date.
            holder.lastTakenText.setText(getString(R.string.last_taken)
                    + getString(R.string.notification_bg_title_separator));
            ImageLoader.getInstance().displayImage(model.getPictureUrl(),
                    holder.imageView);

            return convertView;
        }

        @Override
        public long getHeaderId(int position, UserMedication model) {
            // All rows share header ID 0, and no header view is supplied.
            return 0;
        }

        @Override
        public View getHeaderView(int position, View convertView,
                ViewGroup parent, LayoutInflater inflater, UserMedication model) {
            return null;
        }

        @Override
        public Button getCheckButton(int position, View convertView) {
            // Finds the check button through the row's ViewHolder tag, so it works only for views
            // built by getView. A null view gives null.
            return convertView == null ? null
                    : ((ViewHolder) convertView.getTag()).checkButton;
        }

        /**
         * 
         * the ViewHolder
         */
        private class ViewHolder {
            /**
             * Caches one row's views, including the check button that marks the row for deletion.
             */
            ImageView imageView;
            TextView nicknameText;
            TextView realnameText;
            TextView lastTakenText;
            Button checkButton;
        }
    }
}
