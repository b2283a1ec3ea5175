/*
 * Holds a tab fragment's models, filters them by the search field's text and shows the result
 * through a ListViewHost built on the fragment's root view. A subclass loads data in getModels,
 * which initializeView calls only while models is null. The add, update and delete callbacks
 * change models in place and then refilter and redraw.
 */
package com.lanvitia.cfl.app.common;

import android.text.TextUtils;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.AbsTextWatcher;
import com.lanvitia.cfl.model.IndexableModel;
import com.lanvitia.cfl.view.tab.TabFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T extends IndexableModel>
        extends TabFragment implements ModelListener<T> {
    protected EditText keywordEdit;
    protected List<T> models;
    protected List<T> filteredModels;
    protected ListViewHost<T> listViewHost;

    @Override
    public void initializeView() {
        // The fragment's view must already exist here, because both the host and the search field
        // are looked up inside it.
        listViewHost = new ListViewHost<T>(getActivity(), view);
        keywordEdit = (EditText) view.findViewById(R.id.edit_search);
        if (keywordEdit != null) {
            keywordEdit.addTextChangedListener(new AbsTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateListView();
                }
            });
        }
        if (models == null) getModels();
    }

    protected void filter() {
        if (keywordEdit != null) {
            String keyword = keywordEdit.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                filteredModels = models;
            } else {
                keyword = keyword.toLowerCase();
                filteredModels = new ArrayList<T>();
                for (T model : models)
                    if (model.match(keyword)) filteredModels.add(model);
            }
        } else {
            filteredModels = models;
        }
    }

    protected void updateListView() {
        if (models != null) {
            filter();
            listViewHost.setValues(filteredModels);
        }
    }

    protected void getModels() {
    }

    @Override
    public void onAddModel(T model) {
        models.add(model);
        updateListView();
    }

    @Override
    public void onUpdateModel(T model) {
        int index = -1;
        for (int i = 0; i < models.size(); i++) {
            T m = models.get(i);
            // Compares ids rather than object identity; if no id matches, no entry is replaced,
            // but the list is still redrawn.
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
        // remove(Object) depends on equals; a model that is not in the list is simply not removed.
        models.remove(model);
        updateListView();
    }

}
