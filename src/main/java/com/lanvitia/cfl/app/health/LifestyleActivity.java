/*
 * Shows one user's answers for alcohol, smoking and exercise, with share, edit and delete buttons.
 * onCreate clears the lifestyle cached in UserManager and fetches userId's record, and each
 * response is stored in both the field and the cache and then drawn by updateView. onResume reads
 * the cache back, so a record the edit screen saves and caches shows on return. Right after
 * onCreate, with the cache cleared, every field reads N/A until the fetch lands. Delete clears
 * both copies and redraws.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.LifestyleResponse;
import com.lanvitia.cfl.app.common.ShareView;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.Lifestyle;

public class LifestyleActivity extends UserCoreActivity implements
		View.OnClickListener {

	private TextView alcoholText;
	private TextView alcoholWeeklyDrinkText;
	private TextView alcoholYearText;
	private TextView smokingText;
	private TextView smokingDailyPackText;
	private TextView smokingYearText;
	private TextView exerciseText;
	private TextView exerciseDurationText;
	private TextView exerciseWeeklyTimeText;
	private TextView exerciseYearText;

	/**
	 * A null value means no record is known, and updateView then shows N/A everywhere.
	 */
	private Lifestyle lifestyle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lifestyle);

		alcoholText = (TextView) findViewById(R.id.text_alcohol);
		alcoholWeeklyDrinkText = (TextView) findViewById(R.id.text_alcohol_weekly_drink);
		alcoholYearText = (TextView) findViewById(R.id.text_alcohol_year);
		smokingText = (TextView) findViewById(R.id.text_smoking);
		smokingDailyPackText = (TextView) findViewById(R.id.text_smoking_daily_pack);
		smokingYearText = (TextView) findViewById(R.id.text_smoking_year);
		exerciseText = (TextView) findViewById(R.id.text_exercise);
		exerciseDurationText = (TextView) findViewById(R.id.text_exercise_duration);
		exerciseWeeklyTimeText = (TextView) findViewById(R.id.text_exercise_weekly_time);
		exerciseYearText = (TextView) findViewById(R.id.text_exercise_year);

		Button shareButton = (Button) findViewById(R.id.button_share);
		Button editButton = (Button) findViewById(R.id.button_edit);
		Button deleteButton = (Button) findViewById(R.id.button_delete);

		shareButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		// The cache holds one user's lifestyle, so it is cleared and fetched for this screen's user.
		UserManager.setLifestyle(null);
		getLifestyle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifestyle = UserManager.getLifestyle();
		updateView();
	}

	private void getLifestyle() {
		API.getLifestyle(userId, new APIResponseHandler<LifestyleResponse>() {

			@Override
			public void onSuccess(LifestyleResponse response) {
				// The record is cached as well as kept, so onResume and the edit screen read this
				// same record.
				lifestyle = response.getLifestyle();
				UserManager.setLifestyle(lifestyle);
				updateView();
			}

			// A failed fetch leaves the view as it was, which is all N/A when nothing was cached.
			@Override
			public void onSuccessError(LifestyleResponse response) {

			}

			@Override
			protected Class<LifestyleResponse> getResponseClass() {
				return LifestyleResponse.class;
			}
		});
	}

	/**
	 * For each of the three habits, a yes shows its numbers and a no shows N/A for them. For
	 * example, smoking false puts N/A in both the daily packs and the years fields.
	 */
	private void updateView() {
		if (lifestyle != null) {

			alcoholText.setText(lifestyle.isAlcohol() ? R.string.yes
					: R.string.no);
			if (lifestyle.isAlcohol()) {
				alcoholText.setText(R.string.yes);
				alcoholWeeklyDrinkText.setText(String.valueOf(lifestyle
						.getAlcoholWeeklyTaken()));
				alcoholYearText.setText(String.valueOf(lifestyle
						.getAlcoholYear()));
			} else {
				alcoholText.setText(R.string.no);
				alcoholWeeklyDrinkText.setText(R.string.na);
				alcoholYearText.setText(R.string.na);
			}
			if (lifestyle.isSmoking()) {
				smokingText.setText(R.string.yes);
				smokingDailyPackText.setText(String.valueOf(lifestyle
						.getSmokingDailyPack()));
				smokingYearText.setText(String.valueOf(lifestyle.getSmokingYear()));
			} else {
				smokingText.setText(R.string.no);
				smokingDailyPackText.setText(R.string.na);
				smokingYearText.setText(R.string.na);
			}
			if (lifestyle.isExercise()) {
				exerciseText.setText(R.string.yes);
				exerciseDurationText.setText(String.valueOf(lifestyle
						.getExerciseDuration()));
				exerciseWeeklyTimeText.setText(String.valueOf(lifestyle
						.getExerciseWeeklyTime()));
				exerciseYearText.setText(String.valueOf(lifestyle
						.getExerciseYear()));
			} else {
				exerciseText.setText(R.string.no);
				exerciseDurationText.setText(R.string.na);
				exerciseWeeklyTimeText.setText(R.string.na);
				exerciseYearText.setText(R.string.na);
			}

		} else {
			resetView();
		}
	}

	/**
	 * This runs only when no record is known, so the yes/no fields show N/A rather than no.
	 */
	private void resetView() {
		alcoholText.setText(R.string.na);
		alcoholWeeklyDrinkText.setText(R.string.na);
		alcoholYearText.setText(R.string.na);
		smokingText.setText(R.string.na);
		smokingDailyPackText.setText(R.string.na);
		smokingYearText.setText(R.string.na);
		exerciseText.setText(R.string.na);
		exerciseDurationText.setText(R.string.na);
		exerciseWeeklyTimeText.setText(R.string.na);
		exerciseYearText.setText(R.string.na);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.button_share) {
			ShareView sharePopup = new ShareView(this, "lifestyle", userId);
			sharePopup.share();
		} else if (id == R.id.button_edit) {
			// The edit screen gets userId as an extra but reads the record itself from
			// UserManager's cache.
			Intent intent = new Intent(this, LifestyleEditActivity.class);
			intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
			startActivity(intent);
		} else if (id == R.id.button_delete) {
			API.deleteLifestyle(userId, new APIResponseHandler<APIResponse>() {

				@Override
				public void onSuccess(APIResponse response) {
					// Both copies are cleared so a later onResume cannot bring the deleted record
					// back from the cache.
					UserManager.setLifestyle(null);
					lifestyle = null;
					alert(getString(R.string.delete_success));
					updateView();
				}

				@Override
				public void onSuccessError(APIResponse response) {
					alert(getString(R.string.delete_fail));
				}

				@Override
				protected Class<APIResponse> getResponseClass() {
					return APIResponse.class;
				}
			});
		}

	}

}
