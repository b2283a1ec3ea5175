/*
 * Keeps an activity's models in memory, narrows them by the text typed into the search field, and
 * hands the result to a ListViewHost built on this activity. A subclass loads data in getModels,
 * which initializeView calls only while models is still null. Every add, update, delete or
 * bulk-delete callback edits models in place and then reruns the filter and redraws the list.
 */
package com.lanvitia.cfl.app.common;

import android.text.TextUtils;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.AbsTextWatcher;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.model.IndexableModel;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity<T extends IndexableModel> extends CoreActivity
        implements ModelListener<T>, ModelSetListener {
    protected EditText keywordEdit;
    protected List<T> models;
    protected List<T> filteredModels;
    protected ListViewHost<T> listViewHost;

    @Override
    public void initializeView() {
        listViewHost = new ListViewHost<T>(this);
        keywordEdit = (EditText) findViewById(R.id.edit_search);
        if (keywordEdit != null) {
            keywordEdit.addTextChangedListener(new AbsTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateListView();
                }
            });
        }
        // Loads once; a list already set by an earlier call is kept rather than reloaded.
        if (models == null) getModels();
    }

    protected void filter() {
        String keyword = "";
        if (keywordEdit != null) keyword = keywordEdit.getText().toString();
        // An empty keyword makes filteredModels the very same list object as models, not a copy.
        if (TextUtils.isEmpty(keyword)) {
            filteredModels = models;
        } else {
            // Lowercased before matching, so typing "Ann" passes "ann" to match.
            keyword = keyword.toLowerCase();
            filteredModels = new ArrayList<T>();
            for (T model : models)
                if (model.match(keyword)) filteredModels.add(model);
        }
    }

    protected void updateListView() {
        // Does nothing until getModels has set models, so text typed before loading is ignored.
        if (models != null) {
            filter();
            listViewHost.setValues(filteredModels);
        }
    }

    protected void getModels() {
    }

    @Override
    public void onAddModel(T model) {
        // The callbacks dereference models without a null check, so they expect it to be loaded
        // already.
        models.add(model);
        updateListView();
    }

    @Override
    public void onUpdateModel(T model) {
        int index = -1;
        for (int i = 0; i < models.size(); i++) {
            T m = models.get(i);
            // Models are matched by id, so a fresh copy replaces the old entry at the same
            // position; an unknown id changes nothing but still redraws.
            if (model.getId() == m.getId()) {
                index = i;
                break;
            }
        }
        if (index > -1) models.set(index, model);
        updateListView();
    }

    @Override
    public void onDeleteModel(T model) {
        models.remove(model);
        updateListView();
    }

    @Override
    public void onAddModelSet(List<Integer> ids) {
    }

    @Override
    public void onDeleteModelSet(List<Integer> ids) {
        CollectionUtils.deleteObjectWithIds(models, ids);
        updateListView();
    }

}
