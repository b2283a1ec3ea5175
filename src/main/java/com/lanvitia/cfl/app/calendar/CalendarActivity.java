/*
 * Screen showing one month as a grid of days, with the selected day's events listed below it. The
 * calendar field holds the first of the displayed month at midnight. getEvents requests that
 * month, and each response is spread into dayEvents, a map from day of month to events, with
 * recurring events repeated on every matching day. The grid asks that map which days get a marker,
 * and tapping a day loads its list into thisDayEvents for the list adapter. Tapping a listed event
 * opens CalendarEventEditActivity. Requests are numbered so that only the newest response is used.
 */
package com.lanvitia.cfl.app.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.EventListResponse;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.Event;
import com.lanvitia.cfl.model.HelpManual;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.MyDateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarActivity extends CoreActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * First day of the displayed month at 00:00:00.000. onChangeMonth moves it a whole month at a
	 * time, and getEvents derives the request range from it.
	 */
	private Calendar calendar;
	private GridView gridView;
	private CalendarAdapter calendarAdapter;
	private ListView listView;
	private TextView monthText;
	private EventAdapter eventAdapter;
	/**
	 * Start (inclusive) of the requested range, paired with monthEnd (exclusive). Both are reset
	 * by every getEvents call, and the event filters compare against them.
	 */
	private Date monthStart;
	private Date monthEnd;
	private List<Event> events;
	private HelpManual helpManual;

	/**
	 * Events shown in the list; null shows an empty list. When set from getDayEventList, it is the
	 * same list object that dayEvents holds.
	 */
	private List<Event> thisDayEvents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		monthText = (TextView) findViewById(R.id.text_month);
		Button prevButton = (Button) findViewById(R.id.button_prev);
		Button nextButton = (Button) findViewById(R.id.button_next);
		Button addButton = (Button) findViewById(R.id.button_add);
		Button listButton = (Button) findViewById(R.id.button_list);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		listButton.setOnClickListener(this);

		calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Keeping only the first of the month at midnight makes monthStart fall exactly on the
		// month boundary.
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(this);
		// Drawn before any events arrive. dayEvents is still null here, so no day gets a marker.
		updateGridView();
		listView = (ListView) findViewById(R.id.list_content);
		eventAdapter = new EventAdapter();
		listView.setAdapter(eventAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CalendarActivity.this,
						CalendarEventEditActivity.class);
				// The tapped event is handed over through ShareDataManager under this key rather
				// than as an Intent extra. position indexes thisDayEvents because that list backs
				// the adapter.
				ShareDataManager.pushData(
						"com.lanvitia.cfl.CALENDAR_EVENT",
						thisDayEvents.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		User user = UserManager.getCurrentCaree();
		if (user != null) {
			ImageView userImage = (ImageView) findViewById(R.id.image_avatar);
			ImageLoader.getInstance().displayImage(user.getPictureUrl(),
					userImage);

			setTitleText(user.getFullName());
		}
		// The request carries no user, so the month loads with or without a current caree.
		getEvents();
	}

	/**
	 * Incremented for each request; every response handler compares its own copy with the current
	 * value.
	 */
	private int tag = 0;

	private void getEvents() {
		// For a calendar at the 1st of March, the range runs from 1 March 00:00 to 1 April 00:00.
		Calendar c = Calendar.getInstance();
		c.setTime(calendar.getTime());
		monthStart = c.getTime();
		c.add(Calendar.MONTH, 1);
		monthEnd = c.getTime();
		tag++;
		final int thisTag = tag;
		API.getCalendarEvents(monthStart, monthEnd,
				new APIResponseHandler<EventListResponse>() {
					@Override
					protected Class<EventListResponse> getResponseClass() {
						return EventListResponse.class;
					}

					@Override
					public void onSuccess(EventListResponse response) {
						// Ignore responses to requests superseded by a later month change
						if (thisTag == tag) {
							helpManual = response.getHelpManual();
							events = response.getEvents();
							getDayEvents();
							updateGridView();
							// When today lies inside the fetched month, today's events are
							// selected in the list automatically. Otherwise the list keeps its
							// current selection, which onChangeMonth has already cleared.
							Date date = new Date();
							if (date.compareTo(monthStart) > 0
									&& date.compareTo(monthEnd) < 0) {
								int day = MyDateUtils.getDateField(date,
										Calendar.DATE);
								thisDayEvents = getDayEventList(day);
								eventAdapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * Rebuilds the map from scratch on every response, so entries from the previous month never
	 * carry over.
	 */
	@SuppressLint("UseSparseArrays")
	private void getDayEvents() {
		dayEvents = new HashMap<Integer, List<Event>>();
		for (Event event : events) {
			processEvent(event);
		}
	}

	/**
	 * Returns null until the first response, so no markers appear before then. Otherwise a missing
	 * day gets a new empty list stored in the map, so later calls return the same list that events
	 * are added to. The grid's own lookups also create these empty entries.
	 */
	private List<Event> getDayEventList(int day) {
		if (dayEvents == null) {
			return null;
		}
		List<Event> eventList = dayEvents.get(day);
		if (eventList == null) {
			eventList = new ArrayList<Event>();
			dayEvents.put(day, eventList);
		}
		return eventList;
	}

	private void processEvent(Event event) {
		// An event saved without a start date has no day to be shown on.
		if (event.getStartDate() == null) {
			return;
		}
		if (event.isRecurFlag()) {
			processRecurringEvent(event);
		} else {
			processSimpleEvent(event);
		}
	}

	/**
	 * Only the start date is checked, so the event appears on its start day alone. For example, an
	 * event starting 31 March 23:00 lands on day 31 of March.
	 */
	private void processSimpleEvent(Event event) {
		if (event.getStartDate().compareTo(monthStart) >= 0
				&& event.getStartDate().compareTo(monthEnd) < 0) {
			int day = MyDateUtils.getDateField(event.getStartDate(),
					Calendar.DATE);
			List<Event> dayList = getDayEventList(day);
			dayList.add(event);
		}
	}

	private void processRecurringEvent(Event event) {
		if (event.getRecurType().equals("Every Year")) {
			// Only the start month is compared with the displayed month, both as Calendar.MONTH
			// values, so the year and the end date are not consulted.
			int month = MyDateUtils.getDateField(event.getStartDate(),
					Calendar.MONTH);
			if (month == MyDateUtils.getDateField(monthStart, Calendar.MONTH)) {
				int day = MyDateUtils.getDateField(event.getStartDate(),
						Calendar.DATE);
				List<Event> dayList = getDayEventList(day);
				dayList.add(event);
			}
		} else if (event.getRecurType().equals("Every Month")) {
			// A monthly event appears on its start day-of-month in every displayed month. It is
			// skipped when it starts after the displayed month, ends before it, or ends within it
			// on a day earlier than its start day. An event without an end date never ends.
			int day = MyDateUtils.getDateField(event.getStartDate(),
					Calendar.DATE);
			// Example: a monthly event starting on the 15th of January and ending on the 10th of
			// March shows on the 15th of February. It is skipped for March, because its end falls
			// inside March and 15 > 10.
			if (event.getStartDate().compareTo(monthEnd) >= 0
					|| (event.getEndDate() != null && (event.getEndDate().compareTo(monthStart) < 0
					|| (event.getEndDate().compareTo(monthEnd) < 0
					&& day > MyDateUtils.getDateField(event.getEndDate(), Calendar.DATE))))) {
				return;
			}
			List<Event> dayList = getDayEventList(day);
			dayList.add(event);
		} else {
			// The remaining types step through each day of the month and keep the days whose
			// distance from the start is a multiple of the interval. Any other repeat text, such
			// as an empty one, leaves the interval at 0 and matches no day.
			Calendar c = Calendar.getInstance();
			c.setTime(monthStart);
			int interval = 0;
			if (event.getRecurType().equals("Every 2 Week")) {
				interval = 14;
			} else if (event.getRecurType().equals("Every Week")) {
				interval = 7;
			} else if (event.getRecurType().equals("Every Day")) {
				interval = 1;
			}
			// The start is cut to midnight so it lines up with the midnight value of each day in
			// the loop below.
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.setTime(event.getStartDate());
			startCalendar.set(Calendar.HOUR_OF_DAY, 0);
			startCalendar.set(Calendar.MINUTE, 0);
			startCalendar.set(Calendar.SECOND, 0);
			startCalendar.set(Calendar.MILLISECOND, 0);
			long startTime = startCalendar.getTime().getTime();
			// Runs over the days of the displayed month. c starts at monthStart, so each current
			// value is midnight of day i.
			for (int i = 1; i <= calendar
					.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
				c.set(Calendar.DATE, i);
				// The end date is compared with that midnight, so an event ending 10 March 09:00
				// still appears on the 10th.
				Date current = c.getTime();
				// Days after the end date or before the start day are excluded. Without an end
				// date only the start bounds the event.
				if ((event.getEndDate() != null && event.getEndDate().compareTo(current) < 0)
						|| startTime > current.getTime()) {
					continue;
				}
				// Example: a weekly event starting 3 March 10:00 has startTime 3 March 00:00. For
				// i = 17 the difference is 14 days, and 14 % 7 == 0, so day 17 is added. Rounding
				// keeps the count whole when a span is not an exact multiple of the day constant.
				int diffDays = (int) Math.round((current.getTime() - startTime) / (double) MyDateUtils.MILLSECONDS_IN_DAY);
				if (diffDays >= 0 && interval > 0 && diffDays % interval == 0) {
					List<Event> dayList = getDayEventList(i);
					dayList.add(event);
				}
			}
		}
	}

	/**
	 * A new adapter is built for each redraw, so the blank-cell count, day count and today
	 * highlight match the current month.
	 */
	private void updateGridView() {
		monthText.setText(MyDateUtils.formatDate(calendar.getTime(), "MMM yyyy"));
		calendarAdapter = new CalendarAdapter(this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH));
		gridView.setAdapter(calendarAdapter);
	}

	/**
	 * Cells run in this order: seven weekday headings, then emptyCount blanks before the first
	 * day, then one cell per day of the month.
	 */
	class CalendarAdapter extends BaseAdapter {
		private String[] WEEKDAYS = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri",
				"Sat" };
		private LayoutInflater inflater;
		private int emptyCount;
		private int dayCount;
		private int year;
		private int month;
		private int todayDay;
		private boolean isThisMonth;

		public CalendarAdapter(Context context, int year, int month) {
			inflater = LayoutInflater.from(context);
			this.year = year;
			this.month = month;
			calculateDays();
		}

		private void calculateDays() {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			isThisMonth = c.get(Calendar.YEAR) == year
					&& c.get(Calendar.MONTH) == month;
			todayDay = c.get(Calendar.DAY_OF_MONTH);

			c.set(year, month, 1, 0, 0, 0);
			// For a month whose first day is a Wednesday, DAY_OF_WEEK is 4 and emptyCount is 3,
			// which matches the Sunday-first headings.
			emptyCount = c.get(Calendar.DAY_OF_WEEK) - 1;

			// Stepping to the first of the next month and back one day gives the last day, e.g. 29
			// for February in a leap year.
			c.add(Calendar.MONTH, 1);
			c.add(Calendar.DATE, -1);
			dayCount = c.get(Calendar.DATE);
		}

		@Override
		public int getCount() {
			// Example: emptyCount 3 and a 31-day month give 3 + 31 + 7 = 41 cells.
			return emptyCount + dayCount + WEEKDAYS.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.griditem_calendar, null);
				holder = new ViewHolder();
				holder.dateText = (TextView) convertView
						.findViewById(R.id.text_date);
				holder.eventImage = (ImageView) convertView
						.findViewById(R.id.image_event);
				holder.lineImage = (ImageView) convertView
						.findViewById(R.id.image_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Cleared first because a recycled view may still show the marker from another cell.
			holder.eventImage.setVisibility(View.INVISIBLE);
			if (position < WEEKDAYS.length) {
				holder.dateText.setText(WEEKDAYS[position]);
				holder.lineImage.setVisibility(View.VISIBLE);
			} else if (position < WEEKDAYS.length + emptyCount) {
				holder.dateText.setText("");
				holder.lineImage.setVisibility(View.INVISIBLE);
			} else {
				// With emptyCount 3, position 10 is the first day: 10 - 7 - 3 + 1 = 1.
				int currentDay = position - WEEKDAYS.length - emptyCount + 1;
				// This lookup also stores an empty list for each drawn day that has no events.
				List<Event> events = getDayEventList(currentDay);
				if (events != null && events.size() > 0) {
					holder.eventImage.setVisibility(View.VISIBLE);
				} else {
					holder.eventImage.setVisibility(View.INVISIBLE);
				}
				holder.dateText.setText("" + currentDay);
				if (isThisMonth && currentDay == todayDay) {
					convertView.setBackgroundColor(0xffffff00);
				}
				holder.lineImage.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Returns 0 for heading and blank cells, which onItemClick ignores.
		 */
		public int getDay(int position) {
			if (position < WEEKDAYS.length + emptyCount) {
				return 0;
			} else {
				return position - WEEKDAYS.length - emptyCount + 1;
			}
		}

		private class ViewHolder {
			TextView dateText;
			ImageView lineImage;
			ImageView eventImage;
		}
	}

	/**
	 * Maps each day of month to that day's events for the displayed month; null until the first
	 * response.
	 */
	private Map<Integer, List<Event>> dayEvents;

	/**
	 * Only the calendar and the list selection change here. The grid and month label keep the
	 * previous month, with its markers, until the response runs updateGridView.
	 */
	private void onChangeMonth(int change) {
		calendar.add(Calendar.MONTH, change);
		thisDayEvents = null;
		getEvents();
		eventAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int day = calendarAdapter.getDay(position);
		if (day > 0) {
			thisDayEvents = getDayEventList(day);
			eventAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles the header buttons and also each list row's doc button, since EventAdapter registers
	 * this activity as that button's listener.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.button_prev) {
			onChangeMonth(-1);
		} else if (id == R.id.button_next) {
			onChangeMonth(1);
		} else if (id == R.id.button_add) {
			Intent intent = new Intent(this, CalendarEventEditActivity.class);
			startActivity(intent);
		} else if (id == R.id.button_list) {
			Intent intent = new Intent(this, CalendarEventActivity.class);
			startActivity(intent);
		} else if (id == R.id.button_doc && helpManual != null) {
			// Opens the help manual's document URL through a chooser, and only when the last
			// response included a help manual.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(helpManual.getDocumentFileUrl()));
			startActivity(Intent.createChooser(intent,
					getString(R.string.open_url_using)));
		}
	}

	/**
	 * Lists thisDayEvents. notifyDataSetChanged must follow every change to that field, because
	 * getCount reads it directly.
	 */
	private class EventAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public EventAdapter() {
			layoutInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return thisDayEvents == null ? 0 : thisDayEvents.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.list_item_calendar_event, null);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.text_name);
				viewHolder.timeText = (TextView) convertView
						.findViewById(R.id.text_time);
				viewHolder.createdByText = (TextView) convertView
						.findViewById(R.id.text_created_by);
				viewHolder.typeText = (TextView) convertView
						.findViewById(R.id.text_type);
				viewHolder.docButton = (Button) convertView
						.findViewById(R.id.button_doc);
				viewHolder.firstVisitView = convertView
						.findViewById(R.id.image_first_visit);
				viewHolder.rideView = convertView.findViewById(R.id.image_ride);
				viewHolder.valueText = (TextView) convertView
						.findViewById(R.id.text_value);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// position stays within thisDayEvents because getCount returns its size.
			Event event = thisDayEvents.get(position);
			viewHolder.nameText.setText(event.getName());
			viewHolder.timeText.setText(MyDateUtils.formatDate(
					event.getStartDate(), "MMM d, yyyy h:mm a"));
			viewHolder.createdByText.setText(event.getCreatedBy());
			// A missing type leaves typeName empty, which the check below treats like any type
			// other than Visit Doctor.
			String typeName = "";
			if (event.getType() != null) {
				typeName = event.getType().getName();
			}
			viewHolder.typeText.setText(typeName);
			viewHolder.docButton.setOnClickListener(CalendarActivity.this);
			// Only "Visit Doctor" events show the extras. The doc button appears when
			// isQuestToDoctor is true and a help manual is loaded, and the first-visit and ride
			// icons follow their flags. Each branch sets all three visibilities because rows are
			// recycled.
			if ("Visit Doctor".equals(typeName)) {
				if (event.isQuestToDoctor() && helpManual != null) {
					viewHolder.docButton.setVisibility(View.VISIBLE);
				} else {
					viewHolder.docButton.setVisibility(View.GONE);
				}
				viewHolder.firstVisitView
						.setVisibility(event.isFirstVisit() ? View.VISIBLE
								: View.GONE);
				viewHolder.rideView
						.setVisibility(event.isRideNeeded() ? View.VISIBLE
								: View.GONE);
			} else {
				viewHolder.docButton.setVisibility(View.GONE);
				viewHolder.firstVisitView.setVisibility(View.GONE);
				viewHolder.rideView.setVisibility(View.GONE);
			}

			viewHolder.valueText.setText(event.getDescription());

			return convertView;
		}

		protected class ViewHolder {
			public TextView nameText, timeText, createdByText, typeText,
					valueText;
			public Button docButton;
			public View firstVisitView, rideView;
		}
	}
}
