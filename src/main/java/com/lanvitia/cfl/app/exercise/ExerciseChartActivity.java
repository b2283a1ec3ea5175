/*
 * Charts one exercise module's readings between the start and end dates of the base chart screen,
 * as stacked columns of either time or repetitions. onCreate reads the user id extra and pops the
 * module pushed by the list screen, then initView sets the title and onFilterClick fetches
 * readings; each successful fetch stores them and redraws. The type button's text selects the
 * metric: showTypePicker changes that text and redraws from the stored readings without fetching
 * again.
 */
package com.lanvitia.cfl.app.exercise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.ExerciseListResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.common.ChartActivity;
import com.lanvitia.cfl.app.exercise.module.Exercise;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.exercise.BaseExercise;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.ChartLine;
import com.lanvitia.cfl.view.ChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseChartActivity extends ChartActivity
{
	/**
	 * These labels double as the type button's text; getLines compares that text with the
	 * repetition string, and the picker preselects by index in this array.
	 */
	protected static final String[]	CHART_INDICATORS	= { CFLApp.getStr(R.string.time),
			CFLApp.getStr(R.string.repetition) };
	protected ChartView				chartView;
	protected Button				typeButton;

	protected List<? extends BaseExercise>	exercises;
	protected Exercise				module;
	private int						userId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
		// Popped before initView, because initView reads the module's title and icon.
		module = (Exercise) ShareDataManager.popData("com.lanvitia.cfl.EXERCISE_MODULE");
		setContentView(R.layout.activity_exercise_chart);
		initView();
		onFilterClick();
	}

	@Override
	protected void initView()
	{
		super.initView();

		typeButton = (Button) findViewById(R.id.button_type);
		chartView = (ChartView) findViewById(R.id.line_chart);

		typeButton.setOnClickListener(this);

		setTitleText(module.getTitle());
		setIconResId(module.getIconId());
	}

	protected void updateChartView()
	{
		chartView.clear();
		chartView.setName(typeButton.getText().toString());
		chartView.setType(ChartView.COLUMN_STACK);
		chartView.setLines(getLines());
		chartView.draw();
	}

	/**
	 * Builds one series per label. The label is the subtype, or the steps string for a routine
	 * reading with no subtype (otherwise empty), prefixed by the app name when there is one. For
	 * example, a routine reading with app name "X" and no subtype falls into the series "X
	 * <steps>". Points from readings with a non-empty app are coloured red, and the order of the
	 * series follows HashMap iteration.
	 */
	protected List<ChartLine> getLines()
	{
		List<ChartLine> lines = new ArrayList<ChartLine>();
		boolean isRepetition = getString(R.string.repetition).equals(typeButton.getText().toString());
		if (exercises != null)
		{
			Map<String, ChartLine> lineMapping = new HashMap<String, ChartLine>();
			for (BaseExercise exercise : exercises)
			{
				int value = isRepetition ? exercise.getRepetition() : exercise.getTime();
				if (value == 0)
					continue; //剔除值为0的点

				String appName = exercise.getAppName();
				String subtype = exercise.getSubtype();
				if (TextUtils.isEmpty(subtype))
					subtype = exercise.isRoutine() ? getString(R.string.steps) : "";

				if (!TextUtils.isEmpty(appName))
					subtype = appName + " " + subtype;


				ChartLine line = lineMapping.get(subtype);
				if (line == null)
				{
					line = new ChartLine(subtype);
					lineMapping.put(subtype, line);
				}

				if (TextUtils.isEmpty(exercise.getApp()))
					line.addPoint(MyDateUtils.jsUTCDateString(exercise.getCreatedDate()), value + "");		
				else
					line.addPoint(MyDateUtils.jsUTCDateString(exercise.getCreatedDate()), value + "", "red");		
			}
			
			for (ChartLine line : lineMapping.values())
				lines.add(line);
		}
		return lines;
	}

	private void showTypePicker()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A one-element array lets the anonymous listener update the choice, which the OK button
		// then applies.
		final int selectedIndex[] = { ArrayUtils.indexOf(CHART_INDICATORS, typeButton.getText().toString()) };
		builder.setTitle(getString(R.string.chart_type))
				.setSingleChoiceItems(CHART_INDICATORS, selectedIndex[0], new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						selectedIndex[0] = which;
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						typeButton.setText(CHART_INDICATORS[selectedIndex[0]]);
						updateChartView();
					}
				}).setNegativeButton(R.string.cancel, null);
		builder.create().show();

	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.button_type)
			showTypePicker();
		else
			super.onClick(v);
	}

	@Override
	protected void onFilterClick()
	{
		// Converts the date button texts with the pattern "yyyy-MM-dd" before querying.
		getReadings(MyDateUtils.formatISO(startDateButton.getText().toString(), "yyyy-MM-dd"),
				MyDateUtils.formatISO(endDateButton.getText().toString(), "yyyy-MM-dd"));
	}

	protected void getReadings(String startDate, String endDate)
	{

		// The module title in lowercase is sent as the exercise type.
		API.getExercises(userId, module.getTitle().toLowerCase(), startDate, endDate,
				new APIResponseHandler<ExerciseListResponse>()
				{
					@Override
					public void onSuccess(ExerciseListResponse response)
					{
						exercises = module.getReadings(response);
						updateChartView();
					}

					@Override
					public void onSuccessError(ExerciseListResponse response)
					{
						// Clears the stored readings without redrawing, so the chart only shows
						// empty after the next redraw, such as a type change.
						exercises = new ArrayList<BaseExercise>();
					}

					@Override
					protected Class<ExerciseListResponse> getResponseClass()
					{
						return ExerciseListResponse.class;
					}
				});
	}
}
