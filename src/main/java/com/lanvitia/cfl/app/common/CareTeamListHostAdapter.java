/*
 * Builds each care team row of a ListViewHost list: a name label showing the member count, plus
 * SMS and email buttons. All three widgets in a row are tagged with the row's CareTeam and send
 * their clicks to one shared CareTeamListListener, which reads the team back from the tag. The
 * header and check-button hooks return null or 0, so these rows get no headers and no selection
 * buttons.
 */
package com.lanvitia.cfl.app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.model.CareTeam;

public class CareTeamListHostAdapter implements ListViewHost.ListHostAdapter<CareTeam> {
    private CareTeamListListener listener;

    public CareTeamListHostAdapter(CareTeamListListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent, LayoutInflater inflater,
                        CareTeam careTeam) {
        ViewHolder holder;
        // A new row is inflated once and its widgets are cached in a holder stored in the view's
        // tag; a recycled row reuses that holder and skips the lookups.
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
        // For example, a team named Family with 3 users is shown as "Family (3)".
        holder.nameText.setText(careTeam.getName() + " (" + careTeam.getUserCount() + ")");
        // Tags are set again on every bind because a recycled row may still hold the team it
        // showed before.
        holder.nameText.setTag(careTeam);
        holder.smsButton.setTag(careTeam);
        holder.emailButton.setTag(careTeam);
        holder.nameText.setOnClickListener(listener);
        holder.smsButton.setOnClickListener(listener);
        holder.emailButton.setOnClickListener(listener);

        return itemView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent,
                              LayoutInflater inflater, CareTeam model) {
        return null;
    }

    @Override
    public long getHeaderId(int position, CareTeam model) {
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
