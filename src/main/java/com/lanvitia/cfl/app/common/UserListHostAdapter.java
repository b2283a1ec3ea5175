/*
 * Renders each User as a contact row (avatar, name and three labelled phone numbers) and as a
 * header row that groups users by primary helper role, for a ListViewHost list. Each tappable view
 * in the row, the avatar and three buttons, gets the row's User as its tag and the shared
 * UserListListener as its click handler. The listener then picks the action from the view id and
 * reads the user back from the tag. Rows and headers reuse convertView through small holder
 * objects kept in the view tag.
 */
package com.lanvitia.cfl.app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserListHostAdapter implements ListViewHost.ListHostAdapter<User> {
	/**
	 * One instance handles clicks for every avatar and button across all rows.
	 */
	private UserListListener listener;

	public UserListHostAdapter(UserListListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater, User model) {
		ViewHolder viewHolder;

		// Only a fresh inflation looks up child views; a recycled row takes its holder from the
		// tag, so the tag set below must stay a ViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_user, null);

			viewHolder = new ViewHolder();
			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.image_avatar);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.text_name);
			viewHolder.homeNumberView = (TextView) convertView
					.findViewById(R.id.text_home);
			viewHolder.workNumberView = (TextView) convertView
					.findViewById(R.id.text_work);
			viewHolder.cellNumberView = (TextView) convertView
					.findViewById(R.id.text_cell);
			viewHolder.smsButton = (Button) convertView
					.findViewById(R.id.button_sms);
			viewHolder.emailButton = (Button) convertView
					.findViewById(R.id.button_email);
			viewHolder.skypeButton = (Button) convertView
					.findViewById(R.id.button_skype);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Binding runs on every call, for new and recycled rows alike, so each field is
		// overwritten here; otherwise a recycled row would keep another user's data.
		ImageLoader.getInstance().displayImage(model.getPictureUrl(),
				viewHolder.avatarView);
		viewHolder.nameView.setText(StringUtils.hominize(model.getFullName()));
		// Each number is prefixed with its label from resources and ": ", then followed by the
		// number as returned by hominize.
		viewHolder.homeNumberView.setText(CFLApp.getStr(R.string.home)
				+ ": " + StringUtils.hominize(model.getPhoneNumber()));
		viewHolder.workNumberView.setText(CFLApp.getStr(R.string.work)
				+ ": " + StringUtils.hominize(model.getWorkNumber()));
		viewHolder.cellNumberView.setText(CFLApp.getStr(R.string.cell)
				+ ": " + StringUtils.hominize(model.getCellNumber()));

		// Tags are rewritten on each bind because recycled views still carry the previous user,
		// and the listener reads the user from the tag only at click time.
		viewHolder.avatarView.setClickable(true);
		viewHolder.avatarView.setTag(model);
		viewHolder.smsButton.setTag(model);
		viewHolder.emailButton.setTag(model);
		viewHolder.skypeButton.setTag(model);

		viewHolder.avatarView.setOnClickListener(listener);
		viewHolder.smsButton.setOnClickListener(listener);
		viewHolder.emailButton.setOnClickListener(listener);
		viewHolder.skypeButton.setOnClickListener(listener);

		return convertView;
	}

	@Override
	public Button getCheckButton(int position, View convertView) {
		// These rows have no check button, so none is returned.
		return null;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater, User model) {
		HeaderViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new HeaderViewHolder();
			// Inflating with the parent but attachToRoot false gives the header the parent's
			// layout params without adding it to the parent.
			convertView = inflater.inflate(R.layout.list_header_helper, parent,
					false);
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.text_role);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HeaderViewHolder) convertView.getTag();
		}

		viewHolder.text.setText(model.getPrimaryHelperRole());
		return convertView;
	}

	@Override
	public long getHeaderId(int position, User model) {
		// Users with the same role string get the same id and so fall under one header.
		return model.getPrimaryHelperRole().hashCode();
	}

	private class ViewHolder {
		private ImageView avatarView;
		private TextView nameView;
		private TextView homeNumberView;
		private TextView workNumberView;
		private TextView cellNumberView;
		private Button smsButton;
		private Button emailButton;
		private Button skypeButton;
	}

	private class HeaderViewHolder {
		private TextView text;
	}
}
