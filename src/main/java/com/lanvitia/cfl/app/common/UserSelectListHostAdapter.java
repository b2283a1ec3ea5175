/*
 * Renders users as selectable rows with a check button, avatar and name, and without section
 * headers, for ListViewHost lists where users are picked. The adapter adds no click handling of
 * its own; getCheckButton exposes the check button through the holder stored in the view tag.
 */
package com.lanvitia.cfl.app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserSelectListHostAdapter implements ListViewHost.ListHostAdapter<User> {

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater, User model) {
		// No headers: a null view here, and the same id 0 for every row.
		return null;
	}

	@Override
	public long getHeaderId(int position, User model) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater, User model) {
		ViewHolder viewHolder;

		// Child lookups happen only on first inflation; recycled rows reuse the holder from the
		// tag.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.list_item_user_select, null);
			viewHolder = new ViewHolder();
			viewHolder.checkButton = (Button) convertView
					.findViewById(R.id.button_check);
			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.image_avatar);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.text_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(model.getPictureUrl(),
				viewHolder.avatarView);
		viewHolder.nameView.setText(model.getFullName());
		return convertView;
	}

	private class ViewHolder {
		private Button checkButton;
		private ImageView avatarView;
		private TextView nameView;
	}

	@Override
	public Button getCheckButton(int position, View convertView) {
		// Reads the holder set in getView, so it works only on views this adapter created; a null
		// view gives null.
		return convertView == null ? null : ((ViewHolder) convertView.getTag()).checkButton;
	}

}
