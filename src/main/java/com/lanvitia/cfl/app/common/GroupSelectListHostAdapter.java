/*
 * Adapts Group objects to rows of a ListViewHost that show a name with its user count, a hidden
 * edit field and a check button. getView inflates or reuses a row, keeps its child views in a
 * ViewHolder stored as the row's tag, and fills them. getCheckButton reads that tag back so the
 * host can bind selection to the button.
 */
package com.lanvitia.cfl.app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.ListViewHost.ListHostAdapter;
import com.lanvitia.cfl.model.Group;

public class GroupSelectListHostAdapter implements ListHostAdapter<Group> {

	private OnClickListener nameListener;
	public GroupSelectListHostAdapter(OnClickListener nameListener) {
		this.nameListener = nameListener;
	}
	
	@Override
	public View getHeaderView(int position, View oldHeaderView,
			ViewGroup parent, LayoutInflater inflater, Group value) {
		// No section headers are drawn: every row gets a null header view.
		return null;
	}

	@Override
	public long getHeaderId(int position, Group value) {
		// Every row returns header id 0, so all rows fall in one group.
		return 0;
	}

	@Override
	public View getView(int position, View oldView, ViewGroup parent,
			LayoutInflater inflater, Group value) {
		ViewHolder holder;
		if (oldView == null) {
			// A new row is built only when none is recycled; its holder is cached in the tag so
			// later reuse skips the findViewById lookups.
			oldView = inflater.inflate(R.layout.list_item_group_select, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) oldView.findViewById(R.id.text_name);
			holder.nameEdit = (EditText) oldView.findViewById(R.id.edit_name);
			holder.checkButton = (Button) oldView.findViewById(R.id.button_check);
			oldView.setTag(holder);
		} else {
			holder = (ViewHolder) oldView.getTag();
		}
		// For example, a group named Team with a user count of 3 shows as "Team (3)".
		holder.nameText.setText(value.getName() + " (" + value.getUserCount() + ")");
		// The row position is stored so nameListener can tell which row's name was clicked.
		holder.nameText.setTag(position);
		if(nameListener != null) {
			holder.nameText.setOnClickListener(nameListener);
		}
		holder.nameText.setVisibility(View.VISIBLE);
		holder.nameEdit.setText(value.getName());
		holder.nameEdit.setTag(position);
		// The edit field is refilled with the plain name and hidden on every bind, so a reused row
		// never shows an earlier row's edit state.
		holder.nameEdit.setVisibility(View.GONE);
		
		return oldView;
	}

	@Override
	public Button getCheckButton(int position, View view) {
		// Works only on a view returned by getView, whose tag holds a ViewHolder; a null view
		// gives no button.
		return view == null ? null : ((ViewHolder) view.getTag()).checkButton;
	}

	private class ViewHolder {
		TextView nameText;
		EditText nameEdit;
		Button checkButton;
	}
}
