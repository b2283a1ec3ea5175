/*
 * getItem always returns null, so AdapterView.getItemAtPosition gives null and item data must be
 * looked up by position. Item ids equal positions.
 */
package com.lanvitia.cfl.core;

import android.widget.BaseAdapter;

/**
 * BaseAdapter whose subclasses supply only getCount and getView.
 */
public abstract class AbsBaseAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
