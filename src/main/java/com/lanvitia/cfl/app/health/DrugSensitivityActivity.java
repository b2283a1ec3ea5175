/*
 * Shows a user's drug sensitivity records as a sortable list and opens the add, edit, delete and
 * share screens from it. Records come from API.getDrugSensitivities into models, and the base list
 * activity's updateListView fills the list from them. Before it opens the edit or delete screen,
 * the activity puts the record or the whole list, together with itself as the listener, into
 * ShareDataManager under fixed keys. The opened screen reads them back and reports changes through
 * that listener. Sorting runs through onSelectSorterAtIndex, where the date column alternates
 * between two comparators tracked by dateAsc.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.lanvitia.cfl.api.response.DrugSensitivityListResponse;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.common.ShareView;
import com.lanvitia.cfl.app.common.UserBaseListActivity;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.DrugSensitivity;
import com.lanvitia.cfl.util.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Health -> Drug Sensitivity (List)
 * 藥物過敏 -> 列表
 *
 */
public class DrugSensitivityActivity extends UserBaseListActivity<DrugSensitivity>
        implements View.OnClickListener, ListViewHost.ListHostListener {

    /**
     * Position of the occurrence (date) sorter. It matches the fourth addSorter call in
     * initializeView and the index 3 case in the adapter's bold-column check, so reordering the
     * sorters means keeping all three in step.
     */
    private static final int DATE_INDEX = 3;
    /**
     * Picks the comparator for the next date sort: true picks OccurenceAscComparator and false
     * picks OccurenceComparator. Every date sort flips it, and sorting by any other column resets
     * it to false.
     */
    private boolean dateAsc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sensitivity);
    }


    @Override
    public void initializeView() {
        super.initializeView();

        // Looks up the three action buttons from activity_sensitivity; onClick tells them apart by
        // view id.
        final Button shareButton = (Button) findViewById(R.id.button_share);
        Button addButton = (Button) findViewById(R.id.button_add);
        Button removeButton = (Button) findViewById(R.id.button_delete);

        shareButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);

        // Sorters are registered in column order. Their positions 0 to 4 are the indices that
        // onSelectSorterAtIndex receives and that getView uses to bold the sorted column.
        listViewHost.addSorter(getString(R.string.type), DrugSensitivity.TypeComparator);
        listViewHost.addSorter(getString(R.string.allergen), DrugSensitivity.AllergenComparator);
        listViewHost.addSorter(getString(R.string.reaction), DrugSensitivity.ReactionComparator);
        listViewHost.addSorter(getString(R.string.occurence), DrugSensitivity.OccurenceComparator);
        listViewHost.addSorter(getString(R.string.treatment), DrugSensitivity.TreatmentComparator);
        listViewHost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from filteredModels, not models, because position counts rows as they are
                // currently shown after filtering and sorting.
                DrugSensitivity item = filteredModels.get(position);
                // The tapped record and this activity go to the edit screen through
                // ShareDataManager rather than the intent. The edit screen reads them back in its
                // onCreate and decides update versus add from the record's id.
                ShareDataManager.pushData("com.lanvitia.cfl.SENSITIVITY", item);
                ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", DrugSensitivityActivity.this);
                Intent intent = new Intent(DrugSensitivityActivity.this, DrugSensitivityEditActivity.class);
                // Only the user id travels as an intent extra.
                intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
                startActivity(intent);
            }
        });
        listViewHost.setAdapter(new SensitivityListHostAdapter());
        listViewHost.setListener(this);
        // Draws whatever models holds now; when getModels later succeeds it sets models and
        // refreshes again.
        updateListView();
    }

    @Override
    protected void getModels() {

        // Loads the user's records asynchronously, and the result replaces models in the callback.
        API.getDrugSensitivities(userId, new APIResponseHandler<DrugSensitivityListResponse>() {
            @Override
            public void onSuccess(DrugSensitivityListResponse response) {
                models = response.getSensitivities();
                updateListView();
            }

            @Override
            public void onSuccessError(DrugSensitivityListResponse response) {
                // On a server-reported error, models becomes an empty list rather than null.
                models = new ArrayList<DrugSensitivity>();
            }

            @Override
            protected Class<DrugSensitivityListResponse> getResponseClass() {
                return DrugSensitivityListResponse.class;
            }
        });
    }

    private void onAddClick() {
        // Pushing null makes the edit screen create a new DrugSensitivity, which it then treats as
        // an add.
        ShareDataManager.pushData("com.lanvitia.cfl.SENSITIVITY", null);
        ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", this);
        Intent intent = new Intent(this, DrugSensitivityEditActivity.class);
        intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
        startActivity(intent);
    }

    private void onRemoveClick() {
        // The delete screen gets the full models list, not the filtered one. It also gets this
        // activity under the set-listener key, so it can report back which ids were removed.
        ShareDataManager.pushData("com.lanvitia.cfl.SENSITIVITY_LIST", models);
        ShareDataManager.pushData("com.lanvitia.cfl.MODEL_SET_LISTENER", this);
        Intent intent = new Intent(this, DrugSensitivityDeleteActivity.class);
        intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
        startActivity(intent);
    }

    private void onShareClick() {
        // Shares under the fixed key drug_sensitivity for this user.
        ShareView shareView = new ShareView(this, "drug_sensitivity", userId);
        shareView.share();
    }

    @Override
    protected void updateListView() {
        // A refresh (a search keystroke, a returning edit) sorts again by the date column in the
        // order shown: onSelectSorterAtIndex flips dateAsc back, so only a tap reverses the order.
        if (models != null && listViewHost.getSorterIndex() == DATE_INDEX)
            dateAsc = !dateAsc;
        super.updateListView();
    }

    @Override
    public void onSelectSorterAtIndex(int index) {
        // Example of the date cycle: starting with dateAsc false, the first date tap sorts with
        // OccurenceComparator and sets dateAsc true. The next tap sorts with
        // OccurenceAscComparator and sets it back to false.
        if (index == DATE_INDEX) {
            if (dateAsc) {
                Collections.sort(filteredModels, DrugSensitivity.OccurenceAscComparator);
            } else {
                Collections.sort(filteredModels, DrugSensitivity.OccurenceComparator);
            }
            dateAsc = !dateAsc;
        } else {
            // Other columns use the comparator registered at the same index in initializeView, the
            // same one on every tap. Resetting dateAsc makes a later date tap start again from
            // OccurenceComparator.
            Comparator<DrugSensitivity> comparator = listViewHost.getComparators().get(index);
            Collections.sort(filteredModels, comparator);
            dateAsc = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from any other view do nothing.
        int viewId = v.getId();
        if (viewId == R.id.button_share) {
            onShareClick();
        } else if (viewId == R.id.button_delete) {
            onRemoveClick();
        } else if (viewId == R.id.button_add) {
            onAddClick();
        }
    }

    /**
     * Binds one row per record showing the icon, type, allergen, reaction, last occurrence and
     * treatment, with the column currently sorted on in bold.
     */
    private class SensitivityListHostAdapter implements ListViewHost.ListHostAdapter<DrugSensitivity> {

        @Override
        public View getHeaderView(int position, View itemView, ViewGroup parent, LayoutInflater inflater,
                                  DrugSensitivity item) {
            // No section headers: the header view is null and every row shares header id 0.
            return null;
        }

        @Override
        public long getHeaderId(int position, DrugSensitivity item) {
            return 0;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent, LayoutInflater inflater,
                            DrugSensitivity item) {
            ViewHolder holder;
            if (itemView == null) {
                // A new row is inflated only when there is none to recycle. Its child views are
                // cached in a ViewHolder tag, so recycled rows skip the lookups.
                itemView = inflater.inflate(R.layout.list_item_sensitivity, null);

                holder = new ViewHolder();
                holder.iconImage = (ImageView) itemView.findViewById(R.id.image_icon);
                holder.typeText = (TextView) itemView.findViewById(R.id.text_type);
                holder.allergenText = (TextView) itemView.findViewById(R.id.text_allergen);
                holder.reactionText = (TextView) itemView.findViewById(R.id.text_reaction);
                holder.occurenceText = (TextView) itemView.findViewById(R.id.text_occurence);
                holder.treatmentText = (TextView) itemView.findViewById(R.id.text_treatment);
                itemView.setTag(holder);

            } else {
                holder = (ViewHolder) itemView.getTag();
            }

            // An allergen type not found in G.ALLERGEN_TYPES falls back to index 1, so a negative
            // index never reaches the icon array.
            int typeIndex = ArrayUtils.indexOf(G.ALLERGEN_TYPES, item.getAllergenType());
            if (typeIndex < 0) typeIndex = 1;

            holder.iconImage.setImageResource(G.ALLERGEN_TYPE_ICONS[typeIndex]);
            holder.typeText.setText(item.getAllergenType());
            holder.allergenText.setText(item.getAllergen());
            holder.reactionText.setText(item.getReaction());
            holder.occurenceText.setText(item.getLastOccurence());
            holder.treatmentText.setText(item.getTreatment());

            // All five fields are reset to normal first, because a recycled row may still carry
            // bold from an earlier sort column.
            holder.typeText.setTypeface(null, Typeface.NORMAL);
            holder.allergenText.setTypeface(null, Typeface.NORMAL);
            holder.reactionText.setTypeface(null, Typeface.NORMAL);
            holder.occurenceText.setTypeface(null, Typeface.NORMAL);
            holder.treatmentText.setTypeface(null, Typeface.NORMAL);
            // The sorter index picks the column to bold, in the same order as the addSorter calls;
            // for example, index 3 bolds the occurrence text.
            int sortIndex = listViewHost.getSorterIndex();
            if (sortIndex == 0) {
                holder.typeText.setTypeface(null, Typeface.BOLD);
            } else if (sortIndex == 1) {
                holder.allergenText.setTypeface(null, Typeface.BOLD);
            } else if (sortIndex == 2) {
                holder.reactionText.setTypeface(null, Typeface.BOLD);
            } else if (sortIndex == 3) {
                holder.occurenceText.setTypeface(null, Typeface.BOLD);
            } else if (sortIndex == 4) {
                holder.treatmentText.setTypeface(null, Typeface.BOLD);
            }

            return itemView;
        }

        @Override
        public Button getCheckButton(int position, View itemView) {
            // This list has no per-row check buttons, so rows cannot be selected here.
            return null;
        }

        /**
         * Caches a row's child views so getView does not look them up again when the row is
         * reused.
         */
        private class ViewHolder {
            ImageView iconImage;
            TextView typeText;
            TextView allergenText;
            TextView reactionText;
            TextView occurenceText;
            TextView treatmentText;
        }
    }
}
