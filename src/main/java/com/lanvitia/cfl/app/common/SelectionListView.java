/*
 * Keeps the selected values of a list whose rows each carry a button tagged with the row position.
 * The caller binds rows with its own adapter and sets getOnClickListener on each button; clicks
 * then update selectedValues, and the adapter can call isSelected to redraw a button's state.
 * values must be set through setAdapter or notifyAdapterDataChanged before any click, since both
 * listeners index into it.
 */
package com.lanvitia.cfl.app.common;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;

import com.lanvitia.cfl.util.ListViewUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectionListView<T> {

	public static final int MULTIPLE = 1;
	public static final int SINGLE = 2;

	protected AdapterView<ListAdapter> listView;
	protected List<T> values;
	/**
	 * A HashSet, so selection relies on the values' equals and hashCode and holds at most one copy
	 * of each value.
	 */
	protected Set<T> selectedValues = new HashSet<T>();
	protected int type;

	public SelectionListView(AdapterView<ListAdapter> listView, int type) {
		this.listView = listView;
		this.type = type;
	}

	public OnClickListener getOnClickListener() {
		// Any type other than MULTIPLE gets single selection.
		return type == MULTIPLE ? mutlitpleListener : singleListener;
	}

	public void setAdapter(BaseAdapter adapter, List<T> values) {
		this.values = values;
		listView.setAdapter(adapter);
	}

	/**
	 * Points values at the new list before the adapter redraws, so isSelected and clicks use the
	 * same list the rows came from.
	 */
	public void notifyAdapterDataChanged(BaseAdapter listAdapter, List<T> values) {
		this.values = values;
		listAdapter.notifyDataSetChanged();
	}

	public boolean isSelected(int position) {
		return selectedValues.contains(values.get(position));
	}

	public Set<T> getSelectedValues() {
		return selectedValues;
	}

	public T getFirstSelectedValue() {
		// HashSet order is arbitrary, so this returns any selected value, not the earliest; null
		// when none.
		return selectedValues.size() > 0 ? (T) selectedValues.toArray()[0]
				: null;
	}

	private OnClickListener mutlitpleListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Button button = (Button) v;
			int position = (Integer) button.getTag();
			T value = values.get(position);

			// The button's own selected state decides whether the click removes or adds the value.
			if (button.isSelected()) {
				selectedValues.remove(value);
				button.setSelected(false);
			} else {
				selectedValues.add(value);
				button.setSelected(true);
			}
		}
	};

	private OnClickListener singleListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// ListViewUtils.deselectAll runs on the list before this button is marked, and the set
			// is cleared so only this row's value remains.
			ListViewUtils.deselectAll(listView);

			Button button = (Button) v;
			int position = (Integer) button.getTag();

			button.setSelected(true);
			selectedValues.clear();
			selectedValues.add(values.get(position));
		}
	};
}
