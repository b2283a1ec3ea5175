/*
 * Lists one user's readings for a single exercise module and lets the user add, delete or chart
 * them. onCreate takes the module from ShareDataManager and the user id from the intent.
 * initializeView sets the title, wires the three buttons and registers three date sorters and the
 * adapter. getReadings fetches readings through API and has the module turn the response into
 * models; onSelectSorterAtIndex then rebuilds filteredModels for the current sorter before the
 * list is redrawn. Delete removes the selected readings on the server, then from models and the
 * module, and updates the module's last reading.
 */
package com.lanvitia.cfl.app.exercise;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.ExerciseListResponse;
import com.lanvitia.cfl.app.common.BaseListActivity;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.exercise.module.Exercise;
import com.lanvitia.cfl.dialog.SpecialInstructionDialog;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.exercise.BaseExercise;
import com.lanvitia.cfl.util.CollectionUtils;
import com.lanvitia.cfl.util.MyDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExerciseReadingActivity extends BaseListActivity<BaseExercise>
        implements ListViewHost.ListHostListener, View.OnClickListener {

    /**
     * Module popped in onCreate; its lowercased title is the API type, and it receives deleted
     * readings and the new last reading after a delete.
     */
    protected Exercise module;

    protected int userId;

    /**
     * Sorter index last passed to onSelectSorterAtIndex; -1 until a sorter is selected.
     */
    int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // A missing extra gives user id 0.
        userId = intent.getIntExtra("com.lanvitia.cfl.USER_ID", 0);
        module = (Exercise) ShareDataManager.popData("com.lanvitia.cfl.EXERCISE_MODULE");

        setContentView(getViewId());
    }

    protected int getViewId() {
        return R.layout.activity_vital_reading;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        
        SharedPreferences sharedPref = getSharedPreferences("com.lanvitia.cfl.PREF_NAME", Context.MODE_PRIVATE);
        // Title is the module title, a space, then the goal saved under the module's goal key;
        // with no saved goal the "" default leaves the title followed by a lone space.
        setTitleText(module.getTitle() + " " +
                     sharedPref.getString(module.getGoalKey(), ""));
        setIconResId(module.getIconId());
        
        Button addButton = (Button) findViewById(R.id.button_add);
        Button deleteButton = (Button) findViewById(R.id.button_delete);
        Button chartButton = (Button) findViewById(R.id.button_chart);
        if (addButton != null) {
            addButton.setOnClickListener(this);
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
        }
        if (chartButton != null) {
            chartButton.setOnClickListener(this);
        }

        // The order of these three calls fixes the indexes: onSelectSorterAtIndex maps 0 to the
        // recent window, 1 to the three-to-six-month window and 2 to everything older.
        listViewHost.addSorter(getString(R.string.most_recent), null);
        listViewHost.addSorter("3 " + getString(R.string.months_ago), null);
        listViewHost.addSorter("6 " + getString(R.string.months_ago), null);
        listViewHost.setListener(this);
        listViewHost.setAdapter(new ExerciseListAdapter());

        updateListView();
    }

    @Override
    public void onAddModel(BaseExercise model) {
        if (models == null) {
            models = new ArrayList<BaseExercise>();
        }
        // New readings go to the front so models stays newest first, which the delete handler
        // relies on when it takes models.get(0) as the last reading.
        models.add(0, model);

        updateListView();
    }

    @Override
    protected void getModels() {
        getReadings();
    }

    @Override
    protected void filter() {
    }

    @Override
    public void onSelectSorterAtIndex(int index) {
        currentIndex = index;

        // Before the first fetch models is null, so filteredModels is left as it is; the index is
        // still recorded above.
        if (models == null) {
            return;
        }

        if (filteredModels == null) {
            filteredModels = new ArrayList<BaseExercise>();
        }
        filteredModels.clear();

        Date date1;
        Date date2;

        // Each case sets a half-open window [date1, date2) from Calendar offsets: index 1 spans -6
        // to -3 months, index 2 spans -2000 years to -6 months, any other index spans -3 months to
        // +1 year. A reading offset by -4 months lands only under index 1; one at exactly -3
        // months lands under index 0, not 1.
        if (index == 1) {
            date1 = MyDateUtils.getOffsetDate(Calendar.MONTH, -6);
            date2 = MyDateUtils.getOffsetDate(Calendar.MONTH, -3);
        } else if (index == 2) {
            date1 = MyDateUtils.getOffsetDate(Calendar.YEAR, -2000);
            date2 = MyDateUtils.getOffsetDate(Calendar.MONTH, -6);
        } else {
            date1 = MyDateUtils.getOffsetDate(Calendar.MONTH, -3);
            date2 = MyDateUtils.getOffsetDate(Calendar.YEAR, 1);
        }

        for (BaseExercise model : models) {
            Date date = model.getCreatedDate();
            // Readings with no created date never appear under any sorter.
            if (date != null &&
                    date1.compareTo(date) <= 0 &&
                    date2.compareTo(date) > 0) {
                filteredModels.add(model);
            }
        }
    }


    /*
     * View Holder for Exercise reading
     */
    public class ReadingViewHolder {
        TextView dateText;
        TextView valueText1;
        TextView valueText2;
        TextView valueText3;
        Button checkButton;
        Button noteButton;
    }

    /**
     * Binds one reading row. A new row is inflated and its child views are cached in a
     * ReadingViewHolder stored as the view's tag; a recycled row reuses that holder, so every
     * field below must be set again on each call.
     */
    protected View getItemView(int position, View itemView, ViewGroup parent,
            LayoutInflater inflater, BaseExercise exercise) {
        // Reuse or create view
        ReadingViewHolder viewHolder;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.list_item_vital_reading, null);
            viewHolder = new ReadingViewHolder();
            viewHolder.checkButton = (Button) itemView.findViewById(R.id.button_check);
            viewHolder.noteButton = (Button) itemView.findViewById(R.id.button_note);
            viewHolder.dateText = (TextView) itemView.findViewById(R.id.text_date);
            viewHolder.valueText1= (TextView) itemView.findViewById(R.id.text_value1);
            viewHolder.valueText2= (TextView) itemView.findViewById(R.id.text_value2);
            viewHolder.valueText3= (TextView) itemView.findViewById(R.id.text_value3);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ReadingViewHolder) itemView.getTag();
        }
        
        // Update view content
        viewHolder.dateText.setText(MyDateUtils.formatDate(exercise.getCreatedDate(), "M/d/yyyy h:mm a"));
        // The exercise goes on the note button's tag so noteListener knows whose note to show; it
        // is set on every bind because rows are recycled.
        viewHolder.noteButton.setOnClickListener(noteListener);
        viewHolder.noteButton.setTag(exercise);

        // Show time and repetition
        viewHolder.valueText2.setVisibility(View.VISIBLE);
        viewHolder.valueText3.setVisibility(View.VISIBLE);
        viewHolder.valueText2.setText(getString(R.string.time) + ": " + exercise.getTime());
        viewHolder.valueText3.setText(getString(R.string.repetition) + ": " + exercise.getRepetition());

        // Activity label, falling back to steps for routine exercises
        String activity = exercise.getSubtype();
        // With an empty subtype, a routine exercise is labelled with the steps string and any
        // other gets an empty label.
        if(TextUtils.isEmpty(activity)) {
            if (exercise.isRoutine()) {
                activity = getString(R.string.steps);
            } else {
                activity = "";
            }
        }

        // With an app name the row reads "<app name> <activity string>: <label>", otherwise
        // "<activity string>: <label>".
        if(TextUtils.isEmpty(exercise.getAppName())) {
            viewHolder.valueText1.setText(getString(R.string.activity) + ": " + activity);
        } else {
            viewHolder.valueText1.setText(exercise.getAppName() + " " + getString(R.string.activity) + ": " + activity);
        }

        return itemView;
    }

    private final View.OnClickListener noteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reading placed on the tag by getItemView.
            BaseExercise model = (BaseExercise) v.getTag();

            SpecialInstructionDialog dialog = new SpecialInstructionDialog(
                    ExerciseReadingActivity.this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setText(model.getNote());
            dialog.show();
        }
    };

    private class ExerciseListAdapter implements ListViewHost.ListHostAdapter<BaseExercise> {

        @Override
        public View getHeaderView(int position, View convertView,
                ViewGroup parent, LayoutInflater inflater, BaseExercise model) {
            // No header view
            return null;
        }

        @Override
        public long getHeaderId(int position, BaseExercise model) {
            return 0;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent,
                LayoutInflater inflater, BaseExercise model) {
            return getItemView(position, itemView, parent, inflater, model);
        }

        @Override
        public Button getCheckButton(int position, View itemView) {
            // Returns the check button from the holder getItemView cached; with no view there is
            // no holder, so null is returned.
            return itemView == null ? null
                    : ((ReadingViewHolder) itemView.getTag()).checkButton;
        }

    }

    protected void getReadings() {
        // Readings are requested by user id and the lowercased module title.
        API.getExercises(userId, module.getTitle().toLowerCase(), null, null,
                new APIResponseHandler<ExerciseListResponse>() {
                    @Override
                    public void onSuccess(ExerciseListResponse response) {
                        // Models are rebuilt, formatModels may adjust them, the current sorter's
                        // window rebuilds filteredModels, and only then is the list redrawn.
                        models = module.getReadings(response);
                        formatModels();
                        onSelectSorterAtIndex(listViewHost.getSorterIndex());
                        updateListView();
                    }

                    @Override
                    public void onSuccessError(ExerciseListResponse response) {
                        // An error reply empties models without a redraw here.
                        models = new ArrayList<BaseExercise>();
                    }

                    @Override
                    protected Class<ExerciseListResponse> getResponseClass() {
                        return ExerciseListResponse.class;
                    }
                });
    }

    protected void formatModels() {
        // To be overridden
    }

    protected void onAddButtonClick() {
        Intent intent = new Intent(this, ExerciseEditActivity.class);
        // The module and this activity are handed over through ShareDataManager; only the user id
        // goes as an intent extra.
        ShareDataManager.pushData("com.lanvitia.cfl.EXERCISE_MODULE", module);
        ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", this);
        intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
        startActivity(intent);
    }

    protected void onDeleteButtonClick() {
        final List<BaseExercise> selectedValues = listViewHost
                .getSelectedValues();
        // Ids are taken from the selection before the request, so the callback works on this same
        // set.
        final List<Integer> selectedIds = CollectionUtils
                .getObjectIds(selectedValues);
        API.deleteExercise(userId, module.getTitle().toLowerCase(), selectedIds,
                new APIResponseHandler<APIResponse>() {
                    @Override
                    public void onSuccess(APIResponse response) {
                        alert(getString(R.string.delete_success));

                        // The deleted readings are collected before deleteObjectWithIds removes
                        // them from models; in the other order the lookup would no longer find
                        // them.
                        List<BaseExercise> deletedModels = CollectionUtils
                                .getObjectWithIds(models, selectedIds);
                        module.deleteReadings(deletedModels);

                        CollectionUtils.deleteObjectWithIds(models, selectedIds);
                        
                        // The first element of models (newest first) becomes the module's last
                        // reading. It is null when nothing remains.
                        if (models.size() > 0) {
                            module.setLastReading(models.get(0));
                        } else {
                            module.setLastReading(null);
                        }

                        updateListView();
                    }
                    @Override
                    public void onSuccessError(APIResponse response) {
                        alert(getString(R.string.delete_fail));
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                        alert(getString(R.string.delete_fail));
                    }
                    @Override
                    protected Class<APIResponse> getResponseClass() {
                        return APIResponse.class;
                    }
                });
    }

    protected void onChartButtonClick() {
        Intent intent = new Intent(this, ExerciseChartActivity.class);
        ShareDataManager.pushData("com.lanvitia.cfl.EXERCISE_MODULE", module);
        intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_add:
            onAddButtonClick();
            break;
        case R.id.button_delete:
            // An empty selection stops here with an alert, so onDeleteButtonClick runs only with
            // at least one reading selected.
            if (listViewHost.getSelectedValues().size() == 0) {
                alert(getString(R.string.no_reading_selected));
                break;
            }
            onDeleteButtonClick();
            break;
        case R.id.button_chart:
            onChartButtonClick();
            break;
        }
    }
}
