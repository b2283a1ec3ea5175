/*
 * Drives a content ListView with an optional alphabet index list and a row of sorter buttons.
 * ListViewHost builds one sorter button per comparator and sorts values by the chosen one, or
 * hands sorting to a ListHostListener if one is set. The inner ContentListAdapter asks a
 * ListHostAdapter for each row and binds that row's check button to a click listener chosen by
 * type. Selection lives in selectedValues, not in the views, so recycled rows are redrawn from it.
 * Call setAdapter before setValues; every reload re-applies the current sorter and rebuilds the
 * index table.
 */
package com.lanvitia.cfl.app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.model.IndexableModel;
import com.lanvitia.cfl.util.ListViewUtils;
import com.lanvitia.cfl.view.headerlist.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Hosts a sortable, indexed list whose rows can be selected.
 * 
 * @param <T> the indexed model type shown in the list
 */
public class ListViewHost<T extends IndexableModel> implements
		OnClickListener, OnItemClickListener {

	/**
	 * Selection modes; setType treats any value other than SINGLE like MULTIPLE.
	 */
	public static final int MULTIPLE = 1;
	public static final int SINGLE = 2;

	private Context context;
	private ListView indexListView;
	private ListView contentListView;
	private LinearLayout sorterHost;

	private ListHostAdapter<T> adapter;
	private Button selectedSorter;

	private ContentListAdapter listAdapter;
	private LayoutInflater inflater;
	private OnClickListener checkButtonListener;

	private ListHostListener listener;

	/**
	 * Maps each index-list row to the content position to jump to; rebuilt by each
	 * selectSorterAtIndex when an index list exists.
	 */
	private int[] indexPositions;

	protected List<T> values;
	private int type = MULTIPLE;
	/**
	 * Holds the selected values themselves; contains and remove use equals, so a new list of equal
	 * objects keeps the selection.
	 */
	protected List<T> selectedValues = new ArrayList<T>();
	private List<Button> sorters = new ArrayList<Button>();
	private List<Comparator<T>> comparators = new ArrayList<Comparator<T>>();

	public ListViewHost(Activity finder) {
		this(finder, MULTIPLE);
	}

	/**
	 * Looks up the list views by id inside the activity; any that are missing stay null and are
	 * skipped in initializeView.
	 */
	public ListViewHost(Activity finder, int type) {
		listAdapter = new ContentListAdapter();
		context = finder;
		this.type = type;
		indexListView = (ListView) finder.findViewById(R.id.list_index);
		contentListView = (ListView) finder.findViewById(R.id.list_content);
		sorterHost = (LinearLayout) finder.findViewById(R.id.list_sorter_host);
		initializeView();
	}

	/**
	 * Same as the activity constructor, but finds the views inside the given view.
	 */
	public ListViewHost(Context context, View finder, int type) {
		listAdapter = new ContentListAdapter();
		this.context = context;
		this.type = type;
		indexListView = (ListView) finder.findViewById(R.id.list_index);
		contentListView = (ListView) finder.findViewById(R.id.list_content);
		sorterHost = (LinearLayout) finder.findViewById(R.id.list_sorter_host);
		initializeView();
	}

	public ListViewHost(Context context, View finder) {
		this(context, finder, MULTIPLE);
	}

	public ListView getContentListView() {
		return contentListView;
	}

	/**
	 * Ends with setType so checkButtonListener exists before any row is bound.
	 */
	private void initializeView() {
		inflater = LayoutInflater.from(context);
		if (contentListView != null) {
			contentListView.setDividerHeight(0);
		}
		if (indexListView != null) {
			indexListView.setDividerHeight(0);
			indexListView.setVerticalScrollBarEnabled(false);
			indexListView.setAdapter(new ArrayAdapter<String>(context,
					R.layout.list_item_index, R.id.text_index, ListViewUtils
							.getIndexes()));
			indexListView.setOnItemClickListener(this);
		}
		setType(type);
	}

	/**
	 * Each sorter after the first gets a 2 by 30 divider placed before it; with weight 1 and zero
	 * width, all sorter buttons share the row width equally.
	 */
	public void addSorter(String sortName, Comparator<T> comparator) {
		if (sorters.size() > 0) {
			ImageView divider = new ImageView(context);
			LayoutParams lp = new LayoutParams(2, 30, 0);
			divider.setImageResource(R.drawable.sorter_divider);
			sorterHost.addView(divider, lp);
		}
		Button sorter = new Button(context);
		sorter.setText(sortName);
		sorter.setBackgroundColor(Color.TRANSPARENT);
		sorter.setOnClickListener(this);
		sorter.setTextColor(context.getResources()
				.getColor(R.color.light_gray));
		sorter.setTextSize(18);
		sorter.setTypeface(null, Typeface.BOLD);
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		sorterHost.addView(sorter, lp);
		sorters.add(sorter);
		// sorters and comparators are filled together, so a sorter's index in one list is its
		// comparator's index in the other.
		comparators.add(comparator);
	}

	/**
	 * An index past the last sorter changes no button and sorts nothing, but the index table is
	 * still rebuilt.
	 */
	private void selectSorterAtIndex(int index) {
		if (sorters.size() > index) {
			Button sorter = sorters.get(index);
			if (selectedSorter != null) {
				selectedSorter.setSelected(false);
				selectedSorter.setTextColor(context.getResources().getColor(
						R.color.light_gray));
			}
			sorter.setSelected(true);
			sorter.setTextColor(context.getResources().getColor(R.color.black));
			selectedSorter = sorter;
			// When a listener is set, values are not sorted here; only the chosen index is passed
			// on.
			if (listener != null) {
				listener.onSelectSorterAtIndex(index);
			} else {
				if (values != null) {
					// sorters.indexOf(selectedSorter) equals index here, since selectedSorter was
					// just set to sorters.get(index).
					Comparator<T> comparator = comparators.get(sorters
							.indexOf(selectedSorter));
					Collections.sort(values, comparator);
				}
			}
		}

		if (indexListView != null) {
			// Runs after sorting, so the index table matches the new order.
			indexPositions = ListViewUtils.index(values, index);
		}
	}

	private boolean isSelected(T value) {
		return selectedValues != null && selectedValues.contains(value);
	}

	public void addSelectedValue(T value) {
		selectedValues.add(value);
	}

	public List<T> getSelectedValues() {
		return selectedValues;
	}

	/**
	 * sorters is set at declaration and never reassigned, so this returns indexOf, which is -1
	 * until a sorter has been selected.
	 */
	public int getSorterIndex() {
		return sorters != null ? sorters.indexOf(selectedSorter) : 0;
	}

	public T getSelectedValue() {
		return selectedValues != null && selectedValues.size() > 0 ? selectedValues
				.get(0) : null;
	}

	/**
	 * Installs the internal adapter, which forwards row building to the given adapter.
	 */
	public void setAdapter(ListHostAdapter<T> adapter) {
		this.adapter = adapter;
		contentListView.setAdapter(listAdapter);
	}

	public void setValues(List<T> values) {
		this.values = values;
		reloadData();
	}

	/**
	 * The first load picks sorter 0; later loads re-apply the chosen sorter so new or changed
	 * values come back in the same order.
	 */
	public void reloadData() {
		if (selectedSorter == null) {
			selectSorterAtIndex(0);
		} else {
			selectSorterAtIndex(sorters.indexOf(selectedSorter));
		}
		listAdapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		if (contentListView != null) {
			contentListView.setOnItemClickListener(listener);
		}
	}

	@Override
	public void onClick(View v) {
		// This listener is set only on sorter buttons, so v is always found in sorters.
		selectSorterAtIndex(sorters.indexOf(v));
		listAdapter.notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is a row of the index list; the table turns it into the content row to scroll
		// to.
		if (contentListView != null && indexPositions != null) {
			contentListView.setSelection(indexPositions[position]);
		}
	}

	public void setType(int type) {
		this.type = type;
		if (type == SINGLE) {
			// Single mode: ListViewUtils.deselectAll runs on the content list, then this button is
			// marked and selectedValues is cleared down to this row's value.
			checkButtonListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					ListViewUtils.deselectAll(contentListView);
					Button button = (Button) v;
					// The tag is the row position set in ContentListAdapter.getView.
					int pos = (Integer) button.getTag();
					button.setSelected(true);
					selectedValues.clear();
					selectedValues.add(values.get(pos));
				}
			};
		} else {
			// Multiple mode toggles: the button's own selected state decides whether the value is
			// removed or added.
			checkButtonListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Button button = (Button) v;
					int pos = (Integer) button.getTag();
					T obj = values.get(pos);
					if (button.isSelected()) {
						selectedValues.remove(obj);
						button.setSelected(false);
					} else {
						selectedValues.add(obj);
						button.setSelected(true);
					}
				}
			};
		}
	}

	public void setListener(ListHostListener listener) {
		this.listener = listener;
	}

	public int getType() {
		return type;
	}

	public List<Button> getSorters() {
		return this.sorters;
	}

	public List<Comparator<T>> getComparators() {
		return this.comparators;
	}

	/**
	 * Rows and headers come from the ListHostAdapter; this class adds check button binding from
	 * selectedValues.
	 */
	private class ContentListAdapter extends BaseAdapter implements
			StickyListHeadersAdapter {
		@Override
		public int getCount() {
			return values == null ? 0 : values.size();
		}

		@Override
		public Object getItem(int position) {
			return values == null ? null : values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View oldView, ViewGroup parent) {
			T value = values.get(position);
			View view = adapter.getView(position, oldView, parent, inflater,
					value);
			Button checkButton = adapter.getCheckButton(position, view);
			if (checkButton != null) {
				// The position tag, selected state and listener are set on every bind because
				// recycled views carry the previous row's state.
				checkButton.setTag(position);
				checkButton.setSelected(isSelected(value));
				checkButton.setOnClickListener(checkButtonListener);
			}
			return view;
		}

		@Override
		public View getHeaderView(int position, View oldHeaderView,
				ViewGroup parent) {
			return adapter.getHeaderView(position, oldHeaderView, parent,
					inflater, values.get(position));
		}

		@Override
		public long getHeaderId(int position) {
			return adapter.getHeaderId(position, values.get(position));
		}
	}

	public interface ListHostAdapter<T> {
		public long getHeaderId(int position, T value);

		public View getHeaderView(int position, View oldHeaderView,
				ViewGroup parent, LayoutInflater inflater, T value);

		public View getView(int position, View oldView, ViewGroup parent,
				LayoutInflater inflater, T value);

		public Button getCheckButton(int position, View view);
	}

	public interface ListHostListener {
		public void onSelectSorterAtIndex(int index);
	}
}
