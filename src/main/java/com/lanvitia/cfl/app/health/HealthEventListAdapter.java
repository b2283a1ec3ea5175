/*
 * Renders health-event rows for a ListViewHost. Each inflated row is reused through a ViewHolder
 * stored in its tag. The row shows the event name, occurrence date and reason, and bolds whichever
 * of them matches the host's current sorter. No headers are used: getHeaderView returns null and
 * every header id is 0.
 */
package com.lanvitia.cfl.app.health;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.model.HealthEvent;

public class HealthEventListAdapter implements ListViewHost.ListHostAdapter<HealthEvent> {
	private final ListViewHost listViewHost;

	public HealthEventListAdapter(ListViewHost listViewHost) {
		this.listViewHost = listViewHost;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, HealthEvent model) {
		return null;
	}

	@Override
	public long getHeaderId(int position, HealthEvent model) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, HealthEvent healthEvent) {
		ViewHolder holder;
		
		// Only fresh rows are inflated and tagged; recycled rows reuse the holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_healthevent_select, null);
			holder = new ViewHolder();
			holder.checkButton = (Button) convertView.findViewById(R.id.button_check);
			holder.eventText = (TextView) convertView.findViewById(R.id.text_event);
			holder.occurenceText = (TextView) convertView.findViewById(R.id.text_occurence);
			holder.reasonText = (TextView) convertView.findViewById(R.id.text_reason);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (healthEvent.getEvent() != null) {
			holder.eventText.setText(healthEvent.getEvent().getName());
		} else {
			holder.eventText.setText("");
		}

		holder.occurenceText.setText(healthEvent.getOccurenceDate());
		holder.reasonText.setText(healthEvent.getReasonForVisit());
		
		// Recycled rows may still be bold from an earlier sort, so all three fields are reset
		// before one is bolded.
		holder.eventText.setTypeface(null, Typeface.NORMAL);
		holder.occurenceText.setTypeface(null, Typeface.NORMAL);
		holder.reasonText.setTypeface(null, Typeface.NORMAL);
		
		// Indices follow the order of addSorter calls in HealthEventShareActivity: 0 event, 1
		// occurrence, 2 reason. Index 3 (facility) and 4 (status) bold nothing.
		int sortIndex = listViewHost.getSorterIndex();
		if (sortIndex == 0)
			holder.eventText.setTypeface(null, Typeface.BOLD);
		else if (sortIndex == 1)
			holder.occurenceText.setTypeface(null, Typeface.BOLD);
		else if (sortIndex == 2)
			holder.reasonText.setTypeface(null, Typeface.BOLD);

		return convertView;
	}

	@Override
	public Button getCheckButton(int position, View convertView) {
		// Depends on the holder tag set in getView and gives null when there is no row view.
		return convertView == null ? null : ((ViewHolder) convertView.getTag()).checkButton;
	}
	
	private class ViewHolder {
		Button checkButton;
		TextView eventText;
		TextView occurenceText;
		TextView reasonText;
	}
}
