/*
 * Lists the exercise modules held by ExerciseManager, refreshes them with the latest readings from
 * the server, and routes taps to the reading, edit, reminder, threshold and goal screens. onCreate
 * resets the manager, takes its exercises array, builds the list and then calls getModels; a
 * successful response reloads the manager and installs a new adapter. The screens it opens get the
 * chosen module through ShareDataManager under the EXERCISE_MODULE key and the user id as an
 * intent extra. Subclasses can swap the layout and the user through getViewId and getModuleUserId.
 */
package com.lanvitia.cfl.app.exercise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.ExerciseLastResponse;
import com.lanvitia.cfl.app.exercise.module.Exercise;
import com.lanvitia.cfl.app.exercise.module.TotalExercise;
import com.lanvitia.cfl.app.exercise.validic.ValidicAppActivity;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ExerciseManager;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.ExerciseTotal;
import com.lanvitia.cfl.util.MyDateUtils;

import java.util.Calendar;
import java.util.Date;

public class ExerciseActivity extends CoreActivity implements View.OnClickListener
{
	/**
	 * Read once in onCreate; the adapter, the item click handler and onClick all index it by list
	 * position, so its order is the row order.
	 */
	protected Exercise[]	exercises;
	protected ListView		listView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getViewId());

		registerOverflow();

		// The reset comes before getExercises, so the array is read from the manager's state after
		// the reset.
		ExerciseManager.resetData();
		exercises = ExerciseManager.getExercises();

		listView = (ListView) findViewById(R.id.list_content);
		listView.setDividerHeight(0);
		listView.setAdapter(new ExerciseListAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position is a direct index into exercises because the adapter builds one row
				// per array element in the same order.
				Exercise module = exercises[position];

				Intent intent;
				// Total modules open the total-reading screen; every other module opens the
				// per-module reading screen.
				if (module instanceof TotalExercise)
					intent = new Intent(ExerciseActivity.this, ExerciseTotalReadingActivity.class);
				else
					intent = new Intent(ExerciseActivity.this, ExerciseReadingActivity.class);
				intent.putExtra("com.lanvitia.cfl.USER_ID", getModuleUserId());
				// The module object goes through the shared store rather than the intent, and it
				// is pushed just before startActivity so the next screen can pick it up.
				ShareDataManager.pushData("com.lanvitia.cfl.EXERCISE_MODULE", module);
				startActivity(intent);
			}
		});

		getModels();
	}

	protected int getViewId()
	{
		return R.layout.activity_exercise;
	}

	/**
	 * Used for every intent extra and API call here; subclasses can override it to show another
	 * user's data.
	 */
	protected int getModuleUserId()
	{
		return UserManager.getUser().getUserId();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A fresh adapter on each resume makes the rows re-read exercises and their totals after
		// returning from an edit or reading screen.
		listView.setAdapter(new ExerciseListAdapter());
	}

	protected void registerOverflow()
	{
		final Button overflowButton = (Button) findViewById(R.id.title_button_overflow);
		// Registering the button first is what lets showContextMenu build the menu through
		// onCreateContextMenu on an ordinary tap.
		registerForContextMenu(overflowButton);
		overflowButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				overflowButton.showContextMenu();
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.select_action));
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.exercise, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.exercise_sync)
		{
			Intent intent = new Intent(this, ValidicAppActivity.class);
			startActivity(intent);
		}

		// The goal item opens the dialog. Any other item is matched by its title: the suffix picks
		// the target screen, and the rest of the title names the exercise. For example, a title of
		// the form "<name> <reminder word>" gives the type "<name>" and opens the reminder screen.
		if (item.getItemId() == R.id.exercise_goal)
			showGoalDialog();
		else
		{
			String title = item.getTitle().toString();

			Class<?> clazz;
			String type;
			if (title.endsWith(getString(R.string.reminder)))
			{
				type = title.replace(" " + getString(R.string.reminder), "");
				clazz = ExerciseReminderActivity.class;
			}
			else if (title.endsWith(getString(R.string.overall)))
			{
				type = title.replace(" " + getString(R.string.overall), "");
				clazz = ExerciseOverallThresholdActivity.class;
			}
			else
			{
				// Titles ending in neither the reminder word nor the overall word land here; if
				// the threshold suffix is absent too, replace changes nothing and the whole title
				// is looked up.
				type = title.replace(" " + getString(R.string.threshold), "");
				clazz = ExerciseThresholdActivity.class;
			}

			Exercise exercise = ExerciseManager.getExerciseForTitle(type);
			// An unknown title gives null, and then no screen opens.
			if (exercise != null)
			{
				Intent intent = new Intent(this, clazz);
				intent.putExtra("com.lanvitia.cfl.USER_ID", getModuleUserId());
				ShareDataManager.pushData("com.lanvitia.cfl.EXERCISE_MODULE", exercise);
				startActivity(intent);
			}
		}

		return true;
	}

	protected void getModels()
	{
		// An offset of 0 on DAY_OF_MONTH gives the current day as the start of the last-reading
		// query.
		Date startTime = MyDateUtils.getOffsetDate(Calendar.DAY_OF_MONTH, 0);
		API.getLastExerciseReading(getModuleUserId(), startTime, new APIResponseHandler<ExerciseLastResponse>()
		{
			@Override
			public void onSuccess(ExerciseLastResponse response)
			{
				ExerciseManager.initFromResponse(response);
				// Re-setting the adapter redraws every row with the totals and levels loaded from
				// the response; on onSuccessError the list keeps what it showed before.
				listView.setAdapter(new ExerciseListAdapter());
			}

			@Override
			public void onSuccessError(ExerciseLastResponse response)
			{
			}

			@Override
			protected Class<ExerciseLastResponse> getResponseClass()
			{
				return ExerciseLastResponse.class;
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// The tag holds the row position set in getView; total modules have no edit screen, so a
		// tap on them does nothing.
		Exercise exercise = exercises[(Integer) v.getTag()];
		if (!(exercise instanceof TotalExercise))
		{
			ShareDataManager.pushData("com.lanvitia.cfl.EXERCISE_MODULE", exercise);
			Intent intent = new Intent(this, ExerciseEditActivity.class);
			intent.putExtra("com.lanvitia.cfl.USER_ID", getModuleUserId());
			startActivity(intent);
		}
	}

	/**
	 * Each goal field is prefilled from the private preferences, or left empty when no goal is
	 * stored. Save writes all four texts back as raw strings with a synchronous commit, and cancel
	 * discards the edits.
	 */
	private void showGoalDialog()
	{
		View layout = getLayoutInflater().inflate(R.layout.dialog_exercise_goal, null);
		final EditText enduranceEdit = (EditText) layout.findViewById(R.id.edit_goal_endurance);
		final EditText balanceEdit = (EditText) layout.findViewById(R.id.edit_goal_balance);
		final EditText strengthEdit = (EditText) layout.findViewById(R.id.edit_goal_strength);
		final EditText flexibilityEdit = (EditText) layout.findViewById(R.id.edit_goal_flexibility);

		final SharedPreferences prefs = getSharedPreferences("com.lanvitia.cfl.PREF_NAME", Context.MODE_PRIVATE);
		enduranceEdit.setText(prefs.getString("com.lanvitia.cfl.PREF_GOAL_ENDURANCE", ""));
		balanceEdit.setText(prefs.getString("com.lanvitia.cfl.PREF_GOAL_BALANCE", ""));
		strengthEdit.setText(prefs.getString("com.lanvitia.cfl.PREF_GOAL_STRENGTH", ""));
		flexibilityEdit.setText(prefs.getString("com.lanvitia.cfl.PREF_GOAL_FLEXIBILITY", ""));
		new AlertDialog.Builder(this).setTitle(R.string.goals).setView(layout)
				.setPositiveButton(R.string.save, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("com.lanvitia.cfl.PREF_GOAL_ENDURANCE", enduranceEdit.getText().toString());
						edit.putString("com.lanvitia.cfl.PREF_GOAL_BALANCE", balanceEdit.getText().toString());
						edit.putString("com.lanvitia.cfl.PREF_GOAL_STRENGTH", strengthEdit.getText().toString());
						edit.putString("com.lanvitia.cfl.PREF_GOAL_FLEXIBILITY", flexibilityEdit.getText().toString());
						edit.commit();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Reads the outer exercises array on every call; the activity refreshes it by installing a new
	 * instance rather than by notifying this one.
	 */
	protected class ExerciseListAdapter extends AbsBaseAdapter
	{
		private LayoutInflater	layoutInflater;

		public ExerciseListAdapter()
		{
			layoutInflater = LayoutInflater.from(ExerciseActivity.this);
		}

		@Override
		public int getCount()
		{
			return exercises.length;
		}

		@Override
		public View getView(int position, View itemView, ViewGroup parent)
		{
			Exercise exercise = exercises[position];

			// A module without a total shows 0 min. and 0 reps.
			int time = 0;
			int rep = 0;
			ExerciseTotal total = exercise.getTotal();
			if (total != null)
			{
				time = total.getTime();
				rep = total.getRepetition();
			}

			// A recycled row is reused and only its contents are rebound.
			if (itemView == null)
				itemView = layoutInflater.inflate(R.layout.list_item_exercise, null);

			ImageView iconImage = (ImageView) itemView.findViewById(R.id.image_icon);
			TextView labelText = (TextView) itemView.findViewById(R.id.text_label);
			TextView timeText = (TextView) itemView.findViewById(R.id.text_time);
			TextView repText = (TextView) itemView.findViewById(R.id.text_rep);
			TextView dateText = (TextView) itemView.findViewById(R.id.text_date);
			View lastReadingView = itemView.findViewById(R.id.view_last_reading);

			labelText.setText(exercise.getAbbrTitle());
			timeText.setText(time + " min.");
			repText.setText(rep + " reps.");
			// Shows the current date at bind time, not the date of a reading.
			dateText.setText(MyDateUtils.formatDate(new Date(), "M/d/yyyy"));
			iconImage.setImageResource(exercise.getIconId());

			lastReadingView.setBackgroundResource(Exercise.getLevelDrawableId(exercise.getLevel()));
			// The position tag and the activity listener connect this view to onClick, which opens
			// the edit screen.
			lastReadingView.setTag(position);
			lastReadingView.setOnClickListener(ExerciseActivity.this);
			return itemView;
		}
	}

}
