/*
 * Builds rows for picking care teams in a ListViewHost list, each with a name label, a hidden name
 * editor and a check button. The label and the editor are tagged with the row position instead of
 * the team, so their handlers look teams up by index. getCheckButton gets a row's check button
 * from the holder that getView stored in the row's tag, and headers are turned off.
 */
package com.lanvitia.cfl.app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.model.CareTeam;

public class CareTeamSelectListHostAdapter implements ListViewHost.ListHostAdapter<CareTeam> {
    private View.OnClickListener nameListener;

    public CareTeamSelectListHostAdapter(View.OnClickListener nameListener) {
        this.nameListener = nameListener;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent, LayoutInflater inflater,
                        CareTeam careTeam) {
        ViewHolder holder;
        // The holder is stored in the tag only when the row is first inflated; getCheckButton
        // later reads that same tag.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.list_item_group_select, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) itemView.findViewById(R.id.text_name);
            holder.nameEdit = (EditText) itemView.findViewById(R.id.edit_name);
            holder.checkButton = (Button) itemView.findViewById(R.id.button_check);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        holder.nameText.setText(careTeam.getName() + " (" + careTeam.getUserCount() + ")");
        holder.nameText.setTag(position);
        // With a null listener, a recycled row keeps whatever click listener it already had.
        if (nameListener != null) {
            holder.nameText.setOnClickListener(nameListener);
        }
        // Each bind puts the row back in display mode: label shown, editor hidden but filled with
        // the current name.
        holder.nameText.setVisibility(View.VISIBLE);
        holder.nameEdit.setText(careTeam.getName());
        holder.nameEdit.setTag(position);
        holder.nameEdit.setVisibility(View.GONE);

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
        // Returns null for a row view that has not been created yet.
        if (itemView == null)
            return null;
        else {
            ViewHolder holder = (ViewHolder) itemView.getTag();
            return holder.checkButton;
        }
    }

    private class ViewHolder {
        TextView nameText;
        EditText nameEdit;
        Button checkButton;
    }

}
