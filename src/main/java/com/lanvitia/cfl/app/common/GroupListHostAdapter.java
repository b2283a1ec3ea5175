/*
 * Draws each group row of a ListViewHost list with the same list_item_group layout used for care
 * teams: a label with the name and member count, and SMS and email buttons. All three widgets are
 * tagged with the row's Group and share one GroupListListener, which tells them apart by view id.
 * Headers and check buttons are turned off by returning null and 0.
 */
package com.lanvitia.cfl.app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.model.Group;

public class GroupListHostAdapter implements ListViewHost.ListHostAdapter<Group> {
    private GroupListListener listener;

    public GroupListHostAdapter(GroupListListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent, LayoutInflater inflater,
                        Group group) {
        ViewHolder holder;
        // A new row is inflated and its widgets are cached in a holder in the tag; a recycled row
        // reuses the holder.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.list_item_group, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) itemView.findViewById(R.id.text_name);
            holder.smsButton = (Button) itemView.findViewById(R.id.button_sms);
            holder.emailButton = (Button) itemView.findViewById(R.id.button_email);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        holder.nameText.setClickable(true);
        // For example, a group named Friends with 5 users is shown as "Friends (5)".
        holder.nameText.setText(group.getName() + " (" + group.getUserCount() + ")");
        // Tags are set again on every bind so that a recycled row passes on its current group, not
        // the one it showed before.
        holder.nameText.setTag(group);
        holder.smsButton.setTag(group);
        holder.emailButton.setTag(group);
        holder.nameText.setOnClickListener(listener);
        holder.smsButton.setOnClickListener(listener);
        holder.emailButton.setOnClickListener(listener);

        return itemView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent,
                              LayoutInflater inflater, Group model) {
        return null;
    }

    @Override
    public long getHeaderId(int position, Group model) {
        return 0;
    }

    @Override
    public Button getCheckButton(int position, View itemView) {
        return null;
    }

    private class ViewHolder {
        TextView nameText;
        Button smsButton;
        Button emailButton;
    }

}
