/*
 * Makes buttons in a ListView act as radio buttons and remembers the chosen row. On each click it
 * calls ListViewUtils.deselectAll on the list, takes focus from the optional text view, marks the
 * clicked button and stores the position from its tag.
 */
package com.lanvitia.cfl.app.common;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.util.ListViewUtils;

public class RadioButtonListener implements OnClickListener {

	/**
	 * -1 means no row has been chosen yet by a click or by setSelectedPosition.
	 */
	private int selectedPosition = -1;
	private ListView listView;
	private TextView textView;

	public RadioButtonListener(ListView listView, TextView textView) {
		this.listView = listView;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		ListViewUtils.deselectAll(listView);
		if(textView != null) {
			textView.clearFocus();
		}
		Button button = (Button) v;
		button.setSelected(true);
		// The tag must be an Integer row position set by whoever binds the rows.
		selectedPosition = (Integer) button.getTag();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
