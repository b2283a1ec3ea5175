/*
 * Lists the alert thresholds for one exercise module and opens screens to add, edit or delete
 * them. onCreate takes the module from ShareDataManager and sets the adapter, the row click and
 * the buttons. initializeView reads the user id before the base class setup runs, and getModels
 * fetches the thresholds through API. The edit and delete screens get the module, the user id, the
 * title as notification type, and this activity as a listener; the onAddModel, onUpdateModel and
 * onDeleteModelSet callbacks then change models in place and redraw. isEditable, isOverall and the
 * two activity-class methods are the points a subclass can change.
 */
package com.lanvitia.cfl.app.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.MeasurementThresholdListResponse;
import com.lanvitia.cfl.app.common.BaseListActivity;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.common.ModelSetListener;
import com.lanvitia.cfl.app.exercise.module.Exercise;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.vital.MeasurementThreshold;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ExerciseThresholdActivity extends BaseListActivity<MeasurementThreshold>
        implements View.OnClickListener, ModelListener<MeasurementThreshold>, ModelSetListener {

    /**
     * Module popped in onCreate and passed on to every screen started from here.
     */
    protected Exercise exercise;
    protected int userId;
    /**
     * Module title, passed unchanged as the notification type to the API and to the started
     * screens.
     */
    protected String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exercise = (Exercise) ShareDataManager
                .popData("com.lanvitia.cfl.EXERCISE_MODULE");
        type = exercise.getTitle();

        setContentView(getViewId());

        setTitleText(exercise.getTitle() + " " + getString(R.string.threshold));
        setIconResId(exercise.getIconId());

        listViewHost.setAdapter(new ThresholdAdapter());
        listViewHost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // The row position is used directly as an index into models.
                MeasurementThreshold threshold = models.get(position);
                Intent intent = new Intent(ExerciseThresholdActivity.this,
                        getEditActivityClass());
                ShareDataManager
                        .pushData("com.lanvitia.cfl.EXERCISE_MODULE", exercise);
                ShareDataManager.pushData(
                        "com.lanvitia.cfl.MEASUREMENT_THRESHOLD", threshold);
                // This activity is handed over as the model listener, so adds and edits made on
                // the edit screen can reach onAddModel and onUpdateModel.
                ShareDataManager.pushData(
                        "com.lanvitia.cfl.MODEL_LISTENER", ExerciseThresholdActivity.this);
                intent.putExtra("com.lanvitia.cfl.USER_NOTIFICATION_TYPE", type);
                intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
                startActivity(intent);
            }
        });

        Button addButton = (Button) findViewById(R.id.button_add);
        Button deleteButton = (Button) findViewById(R.id.button_delete);
        if (addButton != null) {
            addButton.setOnClickListener(this);
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
        }
    }

    @Override
    public void initializeView() {
        Intent intent = getIntent();
        // The user id is set before super.initializeView, so it is in place for anything the base
        // setup triggers.
        userId = intent.getIntExtra("com.lanvitia.cfl.USER_ID", 0);
        
        super.initializeView();
    }

    protected int getViewId() {
        return R.layout.activity_vital_threshold;
    }

    @Override
    protected void getModels() {

        // isOverall() is false here, so per-user thresholds are requested for this user id and
        // type.
        API.getExerciseThresholds(isOverall(), userId, type,
                new APIResponseHandler<MeasurementThresholdListResponse>() {

                    @Override
                    public void onSuccess(
                            MeasurementThresholdListResponse response) {

                        // The server list replaces models entirely before the redraw.
                        models = response.getThresholds();
                        updateListView();
                    }

                    @Override
                    public void onSuccessError(
                            MeasurementThresholdListResponse response) {

                        // An error reply empties models without a redraw here.
                        models = new ArrayList<MeasurementThreshold>();
                    }

                    @Override
                    protected Class<MeasurementThresholdListResponse> getResponseClass() {
                        return MeasurementThresholdListResponse.class;
                    }

                });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.button_add:
            // This intent variable is declared in the first case and reused by the delete case,
            // since both cases share the switch's scope.
            Intent intent = new Intent(this, getEditActivityClass());
            ShareDataManager.pushData("com.lanvitia.cfl.EXERCISE_MODULE", exercise);
            ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", this);
            intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
            intent.putExtra("com.lanvitia.cfl.USER_NOTIFICATION_TYPE", type);
            startActivity(intent);
            break;
        case R.id.button_delete:
            intent = new Intent(this, getDeleteActivityClass());
            // The delete screen gets the whole current list and this activity as set listener;
            // onDeleteModelSet then removes the ids it reports.
            ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT_THRESHOLD_LIST", models);
            ShareDataManager.pushData("com.lanvitia.cfl.EXERCISE_MODULE", exercise);
            ShareDataManager.pushData("com.lanvitia.cfl.MODEL_SET_LISTENER", this);
            intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
            intent.putExtra("com.lanvitia.cfl.USER_NOTIFICATION_TYPE", type);
            startActivity(intent);
            break;
        }
        
    }

    /**
     * False hides the check button on every row.
     */
    protected boolean isEditable() {
        return false;
    }

    boolean isOverall() {
        return false;
    }

    Class<?> getEditActivityClass() {
        return ExerciseThresholdEditActivity.class;
    }

    Class<?> getDeleteActivityClass() {
        return ExerciseThresholdDeleteActivity.class;
    }

    /**
     * Joins the enabled parts with a comma and no space. For example, with only the second and
     * third checks on, condition2 ">" and value2 30, condition3 "<" and value3 10, the result is
     * "<time> > 30,<repetition> < 10". With no check enabled the result is "".
     */
    protected String getThresholdText(MeasurementThreshold threshold) {
        String text = "";

        if (threshold.isEvaluate()) {
            text = String.format(getString(R.string.when_activity_is) + " %s", threshold.getValue());
        }

        if (threshold.isEvaluate2()) {
            if (text.length() > 0) {
                text += ",";
            }

            text += String.format(getString(R.string.time) + " %s %s", threshold.getCondition2(),
                    threshold.getValue2());
        }

        if (threshold.isEvaluate3()) {
            if (text.length() > 0) {
                text += ",";
            }

            text += String.format(getString(R.string.repetition) + " %s %s", threshold.getCondition3(),
                    threshold.getValue3());
        }
        
        return text;
    }


    protected class ThresholdAdapter implements ListViewHost.ListHostAdapter<MeasurementThreshold> {

        @Override
        public View getHeaderView(int position, View convertView,
                ViewGroup parent, LayoutInflater inflater,
                MeasurementThreshold model) {
            // No header view
            return null;
        }

        @Override
        public long getHeaderId(int position, MeasurementThreshold model) {
            return 0;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent,
                LayoutInflater inflater, MeasurementThreshold threshold) {

            ViewHolder viewHolder;
            // A new row is inflated and its views cached in a ViewHolder on the tag; a recycled
            // row reuses that holder, so each field below is set again on every bind.
            if (itemView == null) {
                viewHolder = new ViewHolder();
                itemView = inflater.inflate(
                        R.layout.list_item_measurement_threshold, null);
                viewHolder.checkButton = (Button) itemView
                        .findViewById(R.id.button_check);
                viewHolder.thresholdText = (TextView) itemView
                        .findViewById(R.id.text_threshold);
                viewHolder.zoneImage = (ImageView) itemView
                        .findViewById(R.id.image_zone);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) itemView.getTag();
            }

            // Update content
            if (isEditable()) {
                viewHolder.checkButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkButton.setVisibility(View.GONE);
            }

            viewHolder.thresholdText.setText(getThresholdText(threshold));

            // The zone image is hidden on every row in this adapter.
            viewHolder.zoneImage.setVisibility(View.GONE);

            return itemView;
        }

        @Override
        public Button getCheckButton(int position, View itemView) {
            // With no view there is no cached holder, so null is returned.
            return itemView == null ? null
                    : ((ViewHolder) itemView.getTag()).checkButton;
        }

        private class ViewHolder {
            Button checkButton;
            TextView thresholdText;
            ImageView zoneImage;
        }

    }

    @Override
    public void onDeleteModel(MeasurementThreshold model) {
        // Nothing to do
    }

    @Override
    public void onDeleteModelSet(List<Integer> ids) {

        // Removes the reported ids from the local list instead of fetching again.
        CollectionUtils.deleteObjectWithIds(models, ids);
        updateListView();
    }

    @Override
    public void onAddModel(MeasurementThreshold model) {

        // New thresholds are added at the end of the list.
        models.add(model);
        updateListView();
    }

    @Override
    public void onUpdateModel(MeasurementThreshold model) {

        // Puts the edited threshold in place of the matching one in models.
        CollectionUtils.replaceModel(models, model);
        updateListView();
    }

}
