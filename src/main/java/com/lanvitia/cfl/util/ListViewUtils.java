/*
 * Builds section-index tables for alphabetically sorted lists and clears the check buttons in list
 * rows. getIndexes lazily creates the shared list "#" and "A" to "Z". index maps each of those 27
 * sections to the position of the first model in or after that section, using getIndex to place
 * each model's name. The models must already be sorted by the same index name for the positions to
 * rise.
 */
package com.lanvitia.cfl.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.model.IndexableModel;

import java.util.ArrayList;
import java.util.List;

public class ListViewUtils {
	private static List<String> indexes;
	private static String ALPHABETA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public static List<String> getIndexes() {
		if (indexes == null) {
			indexes = new ArrayList<String>();
			indexes.add("#");
			for (char c = 'A'; c <= 'Z'; c++) {
				indexes.add(String.valueOf(c));
			}
		}

		return indexes;
	}

	/**
	 * While walking the models, every section from lastIndex up to the current model's section
	 * gets the current position, so empty sections point at the next model. Example: for names
	 * Adam and Carl, positions[0..1]=0, positions[2..3]=1, and all later sections get the last
	 * position, 1.
	 */
	public static int[] index(List<? extends IndexableModel> models, int type) {
		int[] positions = new int[getIndexes().size()];
		int lastIndex = 0;
		int size = models.size();
		for (int position = 0; position < size; position++) {
			IndexableModel curModel = models.get(position);
			String indexName = curModel.getIndexName(type);
			int curIndex = getIndex(indexName);

			int i;
			for (i = lastIndex; i <= curIndex; i++)
				positions[i] = position;

			// i ends one past curIndex, so later models in the same section leave that section's
			// first position in place.
			lastIndex = i;
		}

		// For an empty list this is -1, so every section gets -1.
		int maxPosition = size - 1;
		for (int i = lastIndex; i < getIndexes().size(); i++) {
			positions[i] = maxPosition;
		}

		return positions;
	}

	/**
	 * Section 0 is "#" for null, empty or non-letter names, because indexOf returns -1 for those;
	 * A is 1 and Z is 26.
	 */
	private static int getIndex(String str) {
		int i = 0;

		if (str != null && str.length() != 0) {
			String c = str.substring(0, 1).toUpperCase();
			i = ALPHABETA.indexOf(c) + 1;
		}

		return i;
	}

	public static void deselectAll(AdapterView<ListAdapter> listView) {
		for (int i = 0; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			Button checkButton = (Button) view.findViewById(R.id.button_check);
			if (checkButton != null) {
				checkButton.setSelected(false);
			}
		}
	}
}
