/*
 * Tracks the selection of a SelectionListView by model id instead of by object. Both click
 * listeners read the row position from the button tag, look up that value's id and update
 * selectedIds, and isSelected answers from the same set. Because matching uses ids, the selection
 * holds when values is replaced by new objects with the same ids, and selected models are found
 * again in the current values through CollectionUtils.
 */
package com.lanvitia.cfl.app.common;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.lanvitia.cfl.model.Model;
import com.lanvitia.cfl.util.CollectionUtils;
import com.lanvitia.cfl.util.ListViewUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectionIdListView<T extends Model> extends SelectionListView<T> {

	/**
	 * The base class's selectedValues is not used by this subclass.
	 */
	private Set<Integer> selectedIds = new HashSet<Integer>();
	
	public SelectionIdListView(ListView listView, int type) {
		super(listView, type);
	}
	
	/**
	 * Adds to any ids already held rather than replacing them; a null list changes nothing.
	 */
	public void initSelectedModels(List<T> selectedModels) {
		if(selectedModels != null) {
			for(T model : selectedModels) {
				this.selectedIds.add(model.getId());
			}
		}
	}
	
	public void clearSelection() {
		if(this.selectedIds != null) {
			this.selectedIds.clear();
		}
	}

	public Set<Integer> getSelectedIds() {
		return selectedIds;
	}

	public List<T> getSelectedModels() {
		return CollectionUtils.getObjectWithIds(values, selectedIds);
	}
	
	@Override
	public boolean isSelected(int position) {
		return selectedIds.contains(values.get(position).getId());
	}
	
	public int getFirstSelectedId() {
		// A HashSet has no order, so "first" is whichever id the set yields first, not the first
		// one clicked; -1 when nothing is selected.
		return selectedIds.size() > 0 ? (Integer) selectedIds.toArray()[0] : -1;
	}
	
	public T getFristSelectedModel() {
		return CollectionUtils.getObjectWithId(values, this.getFirstSelectedId());
	}
	
	@Override
	public OnClickListener getOnClickListener() {
		// Uses the type from the base class; any value other than MULTIPLE gets the single
		// listener.
		return  type == MULTIPLE ? mutlitpleListener : singleListener;
	}
	
	private OnClickListener mutlitpleListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Button button = (Button) v;
			int position = (Integer) button.getTag();
			int id = values.get(position).getId();

			if (button.isSelected()) {
				selectedIds.remove(id);
				button.setSelected(false);
			} else {
				selectedIds.add(id);
				button.setSelected(true);
			}
		}
	};
	
	private OnClickListener singleListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Single mode clears the id set, so at most one id stays selected.
			ListViewUtils.deselectAll(listView);

			Button button = (Button) v;
			int position = (Integer) button.getTag();
			button.setSelected(true);
			selectedIds.clear();
			int id = values.get(position).getId();
			selectedIds.add(id);
		}
	};
}
