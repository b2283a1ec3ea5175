/*
 * Adapter contract for a list whose rows are grouped under headers: each position supplies a
 * header view and a header id.
 */
package com.lanvitia.cfl.view.headerlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

	public View getHeaderView(int position, View convertView, ViewGroup parent);

	public long getHeaderId(int position);

}
