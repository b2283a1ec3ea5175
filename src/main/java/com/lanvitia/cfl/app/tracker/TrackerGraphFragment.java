/*
 * Loads chart data for the tracker chosen in TrackerActivity over a date range and draws it in a
 * ChartView. The range comes from the initial load or a button click, is fetched through API, and
 * the response is stored in trackerOptions and answers. updateChartView then picks a chart builder
 * by tracker name. All the builders and helpers read those two fields, resolving each answer
 * option's id to its TrackerOption to learn its title and type. TrackerActivity.tracker and
 * TrackerActivity.userId must be set before this fragment's view is initialized.
 */
package com.lanvitia.cfl.app.tracker;

import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.TrackerChartResponse;
import com.lanvitia.cfl.model.tracker.TrackerAnswer;
import com.lanvitia.cfl.model.tracker.TrackerAnswerOption;
import com.lanvitia.cfl.model.tracker.TrackerOption;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.ChartLine;
import com.lanvitia.cfl.view.ChartView;
import com.lanvitia.cfl.view.tab.TabFragment;
import com.lanvitia.cfl.view.tracker.TrackerScale4View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackerGraphFragment extends TabFragment implements View.OnClickListener {
	protected ChartView chartView;
	private List<TrackerOption> trackerOptions;
	private List<TrackerAnswer> answers;

	@Override
	protected int getViewId() {
		return R.layout.fragment_tracker_graph;
	}

	@Override
	public void initializeView() {
		// ChartView is kept in a field because each later load redraws into the same view.
		chartView = (ChartView) view.findViewById(R.id.line_chart);

		Button todayButton = (Button) view.findViewById(R.id.button_today);
		Button weekButton = (Button) view.findViewById(R.id.button_week);
		Button week2Button = (Button) view.findViewById(R.id.button_week_2);
		Button monthButton = (Button) view.findViewById(R.id.button_month);

		todayButton.setOnClickListener(this);
		weekButton.setOnClickListener(this);
		week2Button.setOnClickListener(this);
		monthButton.setOnClickListener(this);

		// The first chart covers today only, the same range as the Today button.
		Date today = MyDateUtils.getOffsetDate(Calendar.DAY_OF_MONTH, 0);
		loadData(today, today);
	}

	protected void loadData(Date fromDate, Date toDate) {
		String startDate = MyDateUtils.formatISO(fromDate);
		String endDate = MyDateUtils.formatISO(toDate);

		// The user and tracker come from static fields on TrackerActivity, which
		// TrackerListActivity sets just before it starts that activity.
		API.getTrackerChartData(TrackerActivity.userId, TrackerActivity.tracker.getId(), startDate, endDate, new APIResponseHandler<TrackerChartResponse>() {
			@Override
			public void onSuccess(TrackerChartResponse response) {
				trackerOptions = response.getTrackerOptions();
				answers = response.getAnswers();
				updateChartView();
			}

			@Override
			public void onSuccessError(TrackerChartResponse response) {
				trackerOptions = new ArrayList<TrackerOption>();
				answers = new ArrayList<TrackerAnswer>();
			}

			@Override
			protected Class<TrackerChartResponse> getResponseClass() {
				return TrackerChartResponse.class;
			}
		});
	}

	private void updateChartView() {
		// The view is cleared first because every branch below adds its data to it again.
		chartView.clear();

		if (TrackerActivity.tracker.getName().equals("Food Diary")) {
			ChartData data = getFoodDiaryData();
			chartView.setType(ChartView.BAR_STACK);
			chartView.setCategories(data.categories);
			chartView.setLines(data.lines);
		} else if (TrackerActivity.tracker.getName().equals("Depression")) {
			ChartData data = getDepressionData();
			chartView.setType(ChartView.BAR_STACK);
			chartView.setCategories(data.categories);
			chartView.setLines(data.lines);
		} else if (TrackerActivity.tracker.getName().equals("Asthma Log")) {
			ChartData data = getAsthmaLogData();
			chartView.setType(ChartView.BAR_STACK);
			chartView.setCategories(data.categories);
			chartView.setLines(data.lines);
		} else if (TrackerActivity.tracker.getName().equals("Stressing?")) {
			ChartData data = getStressData();
			chartView.setType(ChartView.COLUMN);
			chartView.setCategories(data.categories);
			chartView.setLines(data.lines);
		} else {
			chartView.setType(ChartView.TRACKER);
			chartView.setLines(getLines());
		}

		chartView.draw();
	}

	/**
	 * Pairs the x-axis category labels with the lines to draw; each line holds one point per
	 * category, in the same order.
	 */
	private class ChartData {
		List<String> categories;
		List<ChartLine> lines;
	}

	/**
	 * Each health-scale value gets a line counting its use per meal, plus the summed snack amount
	 * and a zero in the Drinks slot. Each drink name gets a line with zeros for the meals and
	 * Snacks and its summed amount under Drinks.
	 */
	private ChartData getFoodDiaryData() {
		List<String> categories = new ArrayList<String>();
		Collections.addAll(categories, new String[] { "Breakfast", "Lunch", "Dinner" });

		List<String> values = new ArrayList<String>();
		Collections.addAll(values, TrackerScale4View.SCALES4_HEALTH);

		String[] colors = new String[] { "darkblue", "red", "orange", "green" };

		Map<String, Integer> drinkSums = new HashMap<String, Integer>();

		for (TrackerAnswer answer : answers) {
			for (TrackerAnswerOption answerOption : answer.getOptions()) {
				TrackerOption trackerOption = getOption(answerOption.getOptionId());
				if ((trackerOption != null) && (trackerOption.getTitle().equals("Drinks"))) {

					// Drink values have the form "amount-name". For "2-Water" followed by
					// "3-Water", Water is added once and its sum becomes 5. A value with no dash
					// or a non-numeric amount is skipped by the catch.
					try {
						String[] parts = answerOption.getValue().split("-");
						if (!values.contains(parts[1])) {
							values.add(parts[1]);
						}
						if (drinkSums.get(parts[1]) == null) {
							drinkSums.put(parts[1], 0);
						}
						drinkSums.put(parts[1], drinkSums.get(parts[1]) + Integer.parseInt(parts[0]));
					} catch (Exception e) {
					}
				}
			}
		}

		List<ChartLine> lines = new ArrayList<ChartLine>();

		for (int i = 0; i < TrackerScale4View.SCALES4_HEALTH.length; i++) {
			ChartLine line = new ChartLine();
			// The first entries of values are the health-scale labels, so index i picks both the
			// label and its color.
			String value = values.get(i);
			line.label = value;
			line.color = colors[i];

			for (String category : categories) {
				line.addPoint(countValue(category, value));
			}

			line.addPoint(sumSnack(value));
			line.addPoint(0.0F);

			lines.add(line);
		}

		for (int i = TrackerScale4View.SCALES4_HEALTH.length; i < values.size(); i++) {
			ChartLine line = new ChartLine();
			String value = values.get(i);
			line.label = value;

			// Drink lines get a zero for each meal category, so their single drink amount falls in
			// the last slot.
			for (@SuppressWarnings("unused") String category : categories) {
				line.addPoint(0.0F);
			}

			line.addPoint(0.0F);
			line.addPoint(drinkSums.get(value));

			lines.add(line);
		}

		// Snacks and Drinks are appended only after the lines are built. If they were added
		// earlier, the category loops would add extra points and the counts would look up titles
		// named Snacks and Drinks.
		categories.add("Snacks");
		categories.add("Drinks");

		ChartData data = new ChartData();
		data.categories = categories;
		data.lines = lines;

		return data;
	}

	/**
	 * Adds up the amounts of "amount-name" values under the Snacks option whose name equals value.
	 * For "1-Apple" and "2-Apple", sumSnack("Apple") returns 3. Malformed values are skipped.
	 */
	private int sumSnack(String value) {
		int sum = 0;

		for (TrackerAnswer answer : answers) {
			for (TrackerAnswerOption answerOption : answer.getOptions()) {
				TrackerOption trackerOption = getOption(answerOption.getOptionId());
				if ((trackerOption != null) && (trackerOption.getTitle().equals("Snacks"))) {

					try {
						String[] parts = answerOption.getValue().split("-");
						if (value.equals(parts[1])) {
							sum += Integer.parseInt(parts[0]);
						}
					} catch (Exception e) {
					}
				}
			}
		}

		return sum;
	}

	/**
	 * Builds a single category with one line per zone, each holding how many answers chose that
	 * zone.
	 */
	private ChartData getAsthmaLogData() {
		List<String> categories = new ArrayList<String>();
		categories.add("Zone Status");

		List<String> values = new ArrayList<String>();
		Collections.addAll(values, new String[] { "Green", "Yellow", "Red" });

		String[] colors = new String[] { "green", "yellow", "red" };

		List<ChartLine> lines = new ArrayList<ChartLine>();

		for (int i = 0; i < values.size(); i++) {
			ChartLine line = new ChartLine();
			String value = values.get(i);
			line.label = value;
			line.color = colors[i];

			line.addPoint(countValue("Zone Status", value));

			lines.add(line);
		}

		ChartData data = new ChartData();
		data.categories = categories;
		data.lines = lines;

		return data;
	}

	/**
	 * Only answers with exactly two options are used: a "Possible Causes" text and a stress level,
	 * in either order. The level option receives the cause text as its label, which changes the
	 * objects held in answers. Answers whose first option id is not loaded are skipped.
	 */
	private ChartData getStressData() {
		// Holds the level option of each usable answer, with its label set to the cause text.
		List<TrackerAnswerOption> answerOptions = new ArrayList<TrackerAnswerOption>();

		for (TrackerAnswer answer : answers) {
			if (answer.getOptions().size() != 2) {
				continue;
			}

			TrackerAnswerOption answerOption1 = answer.getOptions().get(0);
			TrackerAnswerOption answerOption2 = answer.getOptions().get(1);
			TrackerOption trackerOption1 = getOption(answerOption1.getOptionId());
			if (trackerOption1 == null) {
				continue;
			}

			// When the first option is not titled "Possible Causes", the second one is taken to
			// hold the cause.
			if (trackerOption1.getTitle().equals("Possible Causes")) {
				answerOption2.setLabel(answerOption1.getValue().trim());
				answerOptions.add(answerOption2);
			} else {
				answerOption1.setLabel(answerOption2.getValue().trim());
				answerOptions.add(answerOption1);
			}
		}

		List<String> categories = new ArrayList<String>();
		categories.add("Stress Level");

		List<String> values = new ArrayList<String>();
		Collections.addAll(values, new String[] { "Work", "Home", "Family", "Financial", "Other" });

		List<ChartLine> lines = new ArrayList<ChartLine>();

		// Each cause category becomes a line whose single point is the summed stress level of
		// answers mentioning it.
		for (String value : values) {
			ChartLine line = new ChartLine();
			line.label = value;

			line.addPoint(sumValueWithLabel(answerOptions, value));

			lines.add(line);
		}

		ChartData data = new ChartData();
		data.categories = categories;
		data.lines = lines;

		return data;
	}

	/**
	 * Matches by substring, so a cause text of "Work and Family" with value "3.7" adds 3 to both
	 * Work and Family. The cast truncates the fractional part.
	 */
	private int sumValueWithLabel(List<TrackerAnswerOption> answerOptions, String label) {
		int sum = 0;
		for (TrackerAnswerOption answerOption : answerOptions) {
			if (answerOption.getLabel().contains(label)) {
				sum += (int) Double.parseDouble(answerOption.getValue());
			}
		}

		return sum;
	}

	/**
	 * The "Hours slept" line has a point only in the first category, holding the total hours
	 * slept. It gets no color because colors[0] is never used. Every other line counts how often
	 * its value was answered for each category.
	 */
	private ChartData getDepressionData() {
		List<String> categories = new ArrayList<String>();
		Collections.addAll(categories, new String[] { "Hours slept last night", "Depressed", "Elevated", "Irritablity", "Anxiety", "Psychotic Symptoms" });

		List<String> values = new ArrayList<String>();
		Collections.addAll(values, new String[] { "Hours slept", "Yes", "No", "None", "Mild", "Moderate", "Severe" });

		String[] colors = new String[] { "", "red", "green", "green", "yellow", "orange", "red" };

		List<ChartLine> lines = new ArrayList<ChartLine>();

		for (int i = 0; i < values.size(); i++) {
			String value = values.get(i);

			ChartLine line = new ChartLine();
			line.label = value;

			for (String category : categories) {
				if (value.equals("Hours slept")) {
					if (category.equals("Hours slept last night")) {
						line.addPoint(sumValue(category));
					} else {
						line.addPoint(0.0F);
					}
				} else {
					line.color = colors[i];
					line.addPoint(countValue(category, value));
				}
			}

			lines.add(line);
		}

		ChartData data = new ChartData();
		data.categories = categories;
		data.lines = lines;

		return data;
	}

	/**
	 * Counts answer options across all loaded answers whose option title equals category and whose
	 * value equals value exactly.
	 */
	private int countValue(String category, String value) {
		int count = 0;

		for (TrackerAnswer answer : answers) {
			for (TrackerAnswerOption answerOption : answer.getOptions()) {
				TrackerOption trackerOption = getOption(answerOption.getOptionId());
				if ((trackerOption != null) && (trackerOption.getTitle().equals(category)) && (answerOption.getValue().equals(value))) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * Totals numeric values under the option titled category. Values that do not parse as floats
	 * add nothing.
	 */
	private float sumValue(String category) {
		float sum = 0;

		for (TrackerAnswer answer : answers) {
			for (TrackerAnswerOption answerOption : answer.getOptions()) {
				TrackerOption trackerOption = getOption(answerOption.getOptionId());
				if ((trackerOption != null) && (trackerOption.getTitle().equals(category))) {

					try {
						sum += Float.parseFloat(answerOption.getValue());
					} catch (NumberFormatException e) {
					}
				}
			}
		}

		return sum;
	}

	/**
	 * Groups points by option title. Slider, Combine and Drink options go on y-axis 0, and Scale 4
	 * Health and Color 3 options go on y-axis 1. Each point is keyed by the answer's date string.
	 * Line order follows HashMap iteration and is unspecified.
	 */
	private List<ChartLine> getLines() {
		List<ChartLine> lines = new ArrayList<ChartLine>();

		if (answers != null) {
			Map<String, ChartLine> lineMapping = new HashMap<String, ChartLine>();

			for (TrackerAnswer answer : answers) {
				String date = MyDateUtils.jsUTCDateTimeString(answer.getDate());

				for (TrackerAnswerOption option : answer.getOptions()) {
					TrackerOption op = getOption(option.getOptionId());

					if (op != null) {
						if (("Slider".equals(op.getType())) || ("Combine".equals(op.getType())) || ("Drink".equals(op.getType())) || ("Scale 4 Health".equals(op.getType())) || ("Color 3".equals(op.getType()))) {
							String lineName = op.getTitle();
							ChartLine line = lineMapping.get(lineName);
							if (line == null) {
								line = new ChartLine(lineName);
								if (("Slider".equals(op.getType())) || ("Combine".equals(op.getType())) || ("Drink".equals(op.getType()))) {
									line.yAxis = 0;
								} else {
									line.yAxis = 1;
								}
								lineMapping.put(lineName, line);
							}
							line.addPoint(date, getValue(op, option));
						}
					}
				}
			}

			for (ChartLine line : lineMapping.values()) {
				lines.add(line);
			}
		}

		return lines;
	}

	/**
	 * Linear search by id. It returns null when the option is not among the loaded trackerOptions,
	 * and every caller checks for that.
	 */
	private TrackerOption getOption(int optionId) {
		for (TrackerOption option : trackerOptions) {
			if (option.getId() == optionId) {
				return option;
			}
		}

		return null;
	}

	/**
	 * Turns an answer value into a numeric string for plotting. Scale types become the value's
	 * index in their scale array. A checkbox becomes 1 when the value matches that string
	 * resource, otherwise 0.
	 */
	private String getValue(TrackerOption option, TrackerAnswerOption answerOption) {
		String s;

		if ("Scale 4 Rate".equals(option.getType())) {
			s = "" + ArrayUtils.indexOf(TrackerScale4View.SCALES4, answerOption.getValue());
		} else if ("Scale 4 Health".equals(option.getType())) {
			s = "" + ArrayUtils.indexOf(TrackerScale4View.SCALES4_HEALTH, answerOption.getValue());
		} else if ("Scale 5 Agree".equals(option.getType())) {
			s = "" + ArrayUtils.indexOf(TrackerScale4View.SCALES5, answerOption.getValue());
		} else if (("Checkbox".equals(option.getType())) || ("Checkbox 2".equals(option.getType()))) {
			s = "" + (answerOption.getValue().equals(getString(R.string.dialog_confirm_spam_confirm_button)) ? 1 : 0);
		} else if (("Combine".equals(option.getType())) || ("Drink".equals(option.getType()))) {
			// For "3-Coffee" this yields "3". Anything that does not split into exactly two parts
			// plots as "0".
			String[] parts = answerOption.getValue().split("-");
			s = (parts.length == 2) ? parts[0] : "0";
		} else if ("Color 3".equals(option.getType())) {
			// Green maps to "0", Yellow to "1", and any other value to "2".
			s = "Green".equals(answerOption.getValue()) ? "0" : ("Yellow".equals(answerOption.getValue())) ? "1" : "2";
		} else {
			s = "0";

			try {
				// Numeric values come back in double form, so "5" becomes "5.0". A value that is
				// not numeric keeps the "0" default.
				s = "" + Double.parseDouble(answerOption.getValue());
			} catch (NumberFormatException e) {
			}
		}

		return s;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_today) {
			Date today = MyDateUtils.getOffsetDate(Calendar.DAY_OF_MONTH, 0);
			loadData(today, today);
		} else if (v.getId() == R.id.button_week) {
			Date today = MyDateUtils.getOffsetDate(Calendar.DAY_OF_MONTH, 0);
			Date date = MyDateUtils.getOffsetDate(Calendar.DAY_OF_MONTH, -7);
			loadData(date, today);
		} else if (v.getId() == R.id.button_week_2) {
			Date today = MyDateUtils.getOffsetDate(Calendar.DAY_OF_MONTH, 0);
			Date date = MyDateUtils.getOffsetDate(Calendar.DAY_OF_MONTH, -14);
			loadData(date, today);
		} else if (v.getId() == R.id.button_month) {
			Date today = MyDateUtils.getOffsetDate(Calendar.DAY_OF_MONTH, 0);
			// The month range goes back one calendar month rather than a fixed number of days.
			Date date = MyDateUtils.getOffsetDate(Calendar.MONTH, -1);
			loadData(date, today);
		}
	}
}
