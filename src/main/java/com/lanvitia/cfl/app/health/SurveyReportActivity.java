/*
 * Lists the logged-in user's survey history fetched from the server, with each row showing the
 * answer count, last-taken time and title. An intent extra switches to a score-only report, which
 * also changes the title and the chart button's label and target. Row buttons carry their position
 * as a tag, and the click listener pushes the matching UserSurvey to ShareDataManager before
 * opening the chart or reading screen. The list is replaced when a response arrives, and the
 * adapter is then notified.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserSurveyListResponse;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.UserSurvey;
import com.lanvitia.cfl.util.MyDateUtils;

import java.util.ArrayList;
import java.util.List;

public class SurveyReportActivity extends CoreActivity {
	private ReportClickListener reportClickListener;
	private ReportListAdapter reportListAdapter;
	/**
	 * Starts empty, so the list shows no rows until the report arrives.
	 */
	private List<UserSurvey> userSurveys = new ArrayList<UserSurvey>();
	/**
	 * Read once in onCreate and fixed for the activity's life; it picks the request type, the
	 * title, the button label and the chart screen.
	 */
	private boolean onlyScore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_report);
		
		onlyScore = getIntent().getBooleanExtra("com.lanvitia.cfl.ONLY_SCORE", false);
		if(onlyScore){
			setTitleText(getString(R.string.score_report));
		}
		initView();
	}

	ListView listView;

	private void initView() {
		reportListAdapter = new ReportListAdapter();
		reportClickListener = new ReportClickListener();
		listView = (ListView) findViewById(R.id.list_content);
		listView.setDividerHeight(0);
		listView.setAdapter(reportListAdapter);
		getReport();
	}

	private void getReport() {
		int userId = UserManager.getUser().getUserId();
		// Server errors and transport failures both end in the same alert, and the list keeps
		// whatever it showed before.
		API.getSurveyReport(userId, onlyScore, new APIResponseHandler<UserSurveyListResponse>() {
			@Override
			public void onSuccess(UserSurveyListResponse response) {
				// The adapter reads this field on every call, so swapping the reference and
				// notifying is enough to redraw.
				userSurveys = response.getUserSurveys();
				reportListAdapter.notifyDataSetChanged();
			}
			@Override
			public void onSuccessError(UserSurveyListResponse response) {
				alert(getString(R.string.cannot_get_report));
			}
			@Override
			public void onFailure(Throwable error, String content) {
				alert(getString(R.string.cannot_get_report));
			}
			@Override
			protected Class<UserSurveyListResponse> getResponseClass() {
				return UserSurveyListResponse.class;
			}
		});
	}

	private class ReportListAdapter extends AbsBaseAdapter {
		
		protected LayoutInflater layoutInflater = LayoutInflater
				.from(SurveyReportActivity.this);
		
		private class ViewHolder{
			Button readingButton;
			Button chartButton;
			Button startButton;
			TextView titleText;
			TextView countText;
			TextView takenText;
		}

		public ReportListAdapter() {
		}

		@Override
		public int getCount() {
			return userSurveys.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserSurvey userSurvey = userSurveys.get(position);
			
			View view = convertView;
			ViewHolder holder;
			// A new row creates and tags its holder; a recycled row reuses the holder stored in
			// its tag instead of finding the views again.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.list_item_survey_report, null);
				holder = new ViewHolder();
				holder.readingButton = (Button) view.findViewById(R.id.button_reading);
				holder.chartButton = (Button) view.findViewById(R.id.button_chart);
				holder.startButton = (Button) view.findViewById(R.id.button_start);
				holder.titleText = (TextView) view.findViewById(R.id.text_survey_title);
				holder.countText = (TextView) view.findViewById(R.id.text_count);
				holder.takenText = (TextView) view.findViewById(R.id.text_taken);
				view.setTag(holder);
			}
			else{
				holder = (ViewHolder) view.getTag();
			}
			
			holder.countText.setText("" + userSurvey.getAnswerCount());
			// Time in the "M/d/yyyy h:mm a" pattern.
			holder.takenText.setText(MyDateUtils.formatDate(userSurvey.getLastTaken(), "M/d/yyyy h:mm a"));
			holder.titleText.setText(userSurvey.getSurvey().getTitle());
			holder.readingButton.setTag(position);
			holder.readingButton.setOnClickListener(reportClickListener);
			holder.chartButton.setTag(position);
			holder.chartButton.setOnClickListener(reportClickListener);
			
			// The label is set only in score mode; because the mode never changes, every row is
			// bound the same way.
			if(onlyScore){
				holder.chartButton.setText(getString(R.string.score));
			}


			// The start button is hidden in every report row.
			holder.startButton.setVisibility(View.GONE);

			return view;
		}

	}

	private class ReportClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is the row position set in getView, an index into the current userSurveys.
			int position = (Integer) v.getTag();
			UserSurvey item = userSurveys.get(position);
			if (v.getId() == R.id.button_chart) {
				// The item is pushed before the start so it is waiting under this key when the
				// next screen reads it.
				ShareDataManager.pushData("com.lanvitia.cfl.USER_SURVEY", item);
				if (onlyScore) {
					Intent intent = new Intent(SurveyReportActivity.this, SurveyReportScoreChartActivity.class);
					startActivity(intent);
				}
				else{
					Intent intent = new Intent(SurveyReportActivity.this, SurveyReportChartActivity.class);
					startActivity(intent);
				}
				
			}
			else{
				ShareDataManager.pushData("com.lanvitia.cfl.USER_SURVEY", item);
				Intent intent = new Intent(SurveyReportActivity.this, SurveyReportReadingActivity.class);
				startActivity(intent);
			}
		}
	}
}
