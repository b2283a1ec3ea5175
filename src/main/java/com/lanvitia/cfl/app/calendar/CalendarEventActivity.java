/*
 * Shows the server's calendar events in a list, lets the user tick rows for deletion, and opens
 * the edit screen for a new or tapped event. Each onResume reloads through API.getCalendarEvents,
 * whose callback fills events and helpManual and refreshes EventAdapter, which reads those fields
 * plus selectedEvents for every row. Row check and doc buttons route back to the activity's
 * onClick, which toggles membership in selectedEvents or opens the help document. deleteEvents
 * sends the selected ids and, on success, drops them from the local list rather than reloading.
 */
package com.lanvitia.cfl.app.calendar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.EventListResponse;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Event;
import com.lanvitia.cfl.model.HelpManual;
import com.lanvitia.cfl.util.CollectionUtils;
import com.lanvitia.cfl.util.MyDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Calendar Event Activity
 *
 */

public class CalendarEventActivity extends CoreActivity implements View.OnClickListener {

    private EventAdapter eventAdapter;
    /**
     * Stays null until the first successful load; the adapter reports zero rows until then.
     */
    private List<Event> events;
    /**
     * Set by each load; it decides whether any row shows a doc button and which URL that button
     * opens.
     */
    private HelpManual helpManual;
    /**
     * Rows ticked with their check buttons; contains and remove match by Event.equals, so this
     * holds the Event objects taken from row tags.
     */
    private List<Event> selectedEvents = new ArrayList<Event>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_list);

        // Set listeners
        Button addButton = (Button) findViewById(R.id.button_add);
        Button deleteButton = (Button) findViewById(R.id.button_delete);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.list_content);
        eventAdapter = new EventAdapter();
        listView.setAdapter(eventAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                System.out.println("onItemClick");
                Intent intent = new Intent(CalendarEventActivity.this, CalendarEventEditActivity.class);
                // The tapped event is handed over through ShareDataManager under a fixed key
                // before the screen starts; the add button starts the same screen without pushing
                // anything.
                ShareDataManager.pushData("com.lanvitia.cfl.CALENDAR_EVENT", events.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Load data on every resume, so events added or edited on the edit screen show on return.
        getEvents();
    }

    /**
     * Get events
     */
    private void getEvents() {
        API.getCalendarEvents(new APIResponseHandler<EventListResponse>() {
            @Override
            public void onSuccess(EventListResponse response) {
                helpManual = response.getHelpManual();
                events = response.getEvents();
                // Makes the adapter re-read events.size() and rebind rows; selectedEvents is not
                // cleared by a reload.
                eventAdapter.notifyDataSetChanged();
            }

            @Override
            protected Class<EventListResponse> getResponseClass() {
                return EventListResponse.class;
            }
        });
    }

    /**
     * Delete events
     */
    private void deleteEvents() {
        // The ids are captured before the request so the success callback removes exactly those
        // ids, even if the user ticks or unticks rows while the call is pending.
        final List<Integer> ids = CollectionUtils.getObjectIds(selectedEvents);
        API.deleteCalendarEvents(ids, new APIResponseHandler<APIResponse>() {
            @Override
            public void onSuccess(APIResponse response) {
                // Removes the deleted events from the local list instead of fetching again, then
                // clears the selection so no stale rows stay ticked.
                CollectionUtils.deleteObjectWithIds(events, ids);
                selectedEvents.clear();
                alert(getString(R.string.delete_success));
                eventAdapter.notifyDataSetChanged();
            }

            @Override
            protected Class<APIResponse> getResponseClass() {
                return APIResponse.class;
            }
        });
    }

    /**
     * Event click handler
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Check buttons carry their row's Event as a tag, set in EventAdapter.getView.
        if (id == R.id.button_check) {
            Button checkButton = (Button) view;
            if (checkButton.isSelected()) {
                // Remove from selected list
                selectedEvents.remove(checkButton.getTag());
            } else {
                // Add to selected list
                selectedEvents.add((Event) checkButton.getTag());
            }
            // The flip happens after the list update, so the isSelected test above reads the state
            // before this tap.
            checkButton.setSelected(!checkButton.isSelected());
        } else if (id == R.id.button_delete) {
            deleteEvents();
        } else if (id == R.id.button_add) {
            Intent intent = new Intent(this, CalendarEventEditActivity.class);
            startActivity(intent);
        } else if (id == R.id.button_doc) {
            if (helpManual != null) {
                // Every row's doc button opens the same help manual URL; nothing about the tapped
                // event is used.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpManual.getDocumentFileUrl()));
                startActivity(Intent.createChooser(intent, getString(R.string.open_url_using)));
            }
        }
    }


    /**
     * Event adapter
     *
     */
    private class EventAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public EventAdapter() {
            this.layoutInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Guards the period before the first load, when events is still null.
            return events == null? 0 : events.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the event; rows read events directly by position
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A null view means a fresh row must be inflated; otherwise the recycled row's cached
            // ViewHolder is reused.
            if (view == null) {
                holder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.list_item_calendar_select, null);
                holder.selectButton = (Button) view.findViewById(R.id.button_check);
                holder.nameText = (TextView) view.findViewById(R.id.text_name);
                holder.timeText = (TextView) view.findViewById(R.id.text_time);
                holder.typeText = (TextView) view.findViewById(R.id.text_type);
                holder.docButton = (Button) view.findViewById(R.id.button_doc);
                holder.firstVisitView = view.findViewById(R.id.image_first_visit);
                holder.rideView = view.findViewById(R.id.image_ride);
                holder.valueText = (TextView) view.findViewById(R.id.text_value);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Event event = events.get(position);

            // Listeners and tags are set on every bind because a recycled row may have shown a
            // different event.
            holder.selectButton.setOnClickListener(CalendarEventActivity.this);
            // Selection is derived from selectedEvents, not left from the recycled view, so a
            // reused row never shows another event's tick.
            holder.selectButton.setSelected(selectedEvents.contains(event));
            holder.selectButton.setTag(event);

            holder.docButton.setOnClickListener(CalendarEventActivity.this);

            holder.nameText.setText(event.getName());
            // The pattern yields an abbreviated month, day, four-digit year and 12-hour time with
            // an AM/PM marker.
            holder.timeText.setText(MyDateUtils.formatDate(event.getStartDate(), "MMM d, yyyy h:mm a"));

            // A missing type becomes an empty string, which falls into the branch that hides all
            // three extras.
            String type = event.getType() == null? "" : event.getType().getName();
            holder.typeText.setText(type);

            // Only the exact type name "Visit Doctor" shows extras; both branches set every
            // visibility so a recycled row resets.
            if ("Visit Doctor".equals(type)) {
                // The doc button needs both the event's flag and a loaded help manual, since
                // onClick opens the manual's URL.
                if (event.isQuestToDoctor() && helpManual != null) {
                    holder.docButton.setVisibility(View.VISIBLE);
                } else {
                    holder.docButton.setVisibility(View.GONE);
                }
                holder.firstVisitView.setVisibility(event.isFirstVisit() ? View.VISIBLE : View.GONE);
                holder.rideView.setVisibility(event.isRideNeeded() ? View.VISIBLE : View.GONE);
            } else {
                holder.docButton.setVisibility(View.GONE);
                holder.firstVisitView.setVisibility(View.GONE);
                holder.rideView.setVisibility(View.GONE);
            }

            holder.valueText.setText(event.getDescription());

            return view;
        }

        /**
         * Caches the row's child views so rebinding a recycled row skips findViewById.
         */
        protected class ViewHolder {
            public Button selectButton;
            public TextView nameText;
            public TextView timeText;
            public TextView typeText;
            public Button docButton;
            public View firstVisitView;
            public View rideView;
            public TextView valueText;
        }
    }
}
