/*
 * Lists the current caree's surveys with answer count, last-taken time and title. Each row lets
 * the user open a chart, the readings, or a new run of the survey. onCreate installs SurveyAdapter
 * and one shared ReportClickListener. onResume refreshes the avatar and title, and getModels loads
 * the list through API.getSurveyReport. Rows pass their UserSurvey to the listener through button
 * tags, and the listener passes it on to the report screens through ShareDataManager under the
 * USER_SURVEY key.
 */
package com.lanvitia.cfl.app.caree;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserSurveyListResponse;
import com.lanvitia.cfl.app.common.BaseListActivity;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.health.SurveyActivity;
import com.lanvitia.cfl.app.health.SurveyReportChartActivity;
import com.lanvitia.cfl.app.health.SurveyReportReadingActivity;
import com.lanvitia.cfl.app.health.SurveyReportScoreChartActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.model.UserSurvey;
import com.lanvitia.cfl.util.MyDateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CareeSurveyActivity extends BaseListActivity<UserSurvey> {

    /**
     * One listener instance serves every button in every row. It tells them apart by the view id
     * and by the UserSurvey set as the button's tag.
     */
    private ReportClickListener reportClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caree_survey);

        // With BuildTarget.ATEB the screen is first titled as the user's own journal. onResume may
        // later replace that title with the caree's name.
        if (BuildTarget.ATEB) {
            setTitleText(getString(R.string.my_journal));
        }
        reportClickListener = new ReportClickListener();
        listViewHost.setAdapter(new SurveyAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();

        final User caree = UserManager.getCurrentCaree();
        if (caree != null) {
            final ImageView avatarImage = (ImageView) findViewById(R.id.image_avatar);
            ImageLoader.getInstance().displayImage(caree.getPictureUrl(), avatarImage);
            // The title is skipped only when BuildTarget.ATEB is set and the caree is the
            // logged-in user.
            if (!BuildTarget.ATEB || caree.getUserId() != UserManager.getUser().getUserId()) {
                setTitleText(caree.getFullName());
            }
        }
    }

    @Override
    protected void getModels() {
        // This call requires a current caree, since its id is read without a null check. The
        // result arrives asynchronously and replaces models before updateListView.
        API.getSurveyReport(UserManager.getCurrentCaree().getUserId(), false,  new APIResponseHandler<UserSurveyListResponse>() {
            @Override
            public void onSuccess(UserSurveyListResponse response) {
                models = response.getUserSurveys();
                updateListView();
            }

            @Override
            public void onSuccessError(UserSurveyListResponse response) {
                // A response flagged as an error sets models to an empty list.
                models = new ArrayList<UserSurvey>();
            }

            @Override
            protected Class<UserSurveyListResponse> getResponseClass() {
                return UserSurveyListResponse.class;
            }
        });
    }

    private class ReportClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // SurveyAdapter.getView sets this tag on each of the three buttons, so it holds the
            // UserSurvey of the row that was clicked.
            final UserSurvey userSurvey = (UserSurvey) v.getTag();
            android.content.Intent i;
            // The survey is pushed before branching, so it is shared for every button, including
            // start, which also sends the survey id as an extra.
            ShareDataManager.pushData("com.lanvitia.cfl.USER_SURVEY", userSurvey);
            // chart
            if (v.getId() == R.id.button_chart) {
                // Score surveys open the score chart and all others open the plain report chart.
                // This matches the adapter labelling the chart button with R.string.score for
                // score surveys.
                if (userSurvey.getSurvey().isScore()) {
                    i = new android.content.Intent(CareeSurveyActivity.this, SurveyReportScoreChartActivity.class);
                    startActivity(i);
                } else {
                    i = new android.content.Intent(CareeSurveyActivity.this, SurveyReportChartActivity.class);
                    startActivity(i);
                }
            }

            // reading
            else if (v.getId() == R.id.button_reading) {
                i = new android.content.Intent(CareeSurveyActivity.this, SurveyReportReadingActivity.class);
                startActivity(i);
            }

            // start
            else if (v.getId() == R.id.button_start) {
                i = new android.content.Intent(CareeSurveyActivity.this, SurveyActivity.class);
                // The survey id is sent as a String extra. The caree's user id is added only when
                // a current caree is set.
                final String surveyId = String.valueOf(userSurvey.getSurvey().getId());
                i.putExtra("com.lanvitia.cfl.SURVEY_ID_KEY", surveyId);
                final User user = UserManager.getCurrentCaree();
                if (user != null) {
                    i.putExtra("com.lanvitia.cfl.USER_ID", user.getUserId());
                }
                startActivity(i);
            }
        }
    }

    private class SurveyAdapter implements ListViewHost.ListHostAdapter<UserSurvey> {
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, UserSurvey model) {
            return null;
        }

        @Override
        public long getHeaderId(int position, UserSurvey model) {
            return 0;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent, LayoutInflater inflater, UserSurvey userSurvey) {
            ViewHolder holder;
            // A new row is inflated and its three buttons and three texts are cached in a
            // ViewHolder tag. Recycled rows reuse those lookups.
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.list_item_survey_report, null);
                holder = new ViewHolder();
                holder.readingButton = (Button) itemView.findViewById(R.id.button_reading);
                holder.chartButton = (Button) itemView.findViewById(R.id.button_chart);
                holder.startButton = (Button) itemView.findViewById(R.id.button_start);
                holder.titleText = (TextView) itemView.findViewById(R.id.text_survey_title);
                holder.countText = (TextView) itemView.findViewById(R.id.text_count);
                holder.takenText = (TextView) itemView.findViewById(R.id.text_taken);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }

            // Only score surveys change the chart button's text, to R.string.score.
            if (userSurvey.getSurvey().isScore()) {
                holder.chartButton.setText(R.string.score);
            }
            // Appending an empty string turns the int count into text. Passing the int on its own
            // would select the setText overload that takes a string resource id.
            holder.countText.setText(userSurvey.getAnswerCount() + "");
            // The last-taken time uses month/day/four-digit year with a 12-hour clock and an AM/PM
            // marker.
            holder.takenText.setText(MyDateUtils.formatDate(userSurvey.getLastTaken(), "M/d/yyyy h:mm a"));
            holder.titleText.setText(userSurvey.getSurvey().getTitle());

            // Tags and listeners are set again on every bind, because a recycled row may have
            // shown a different survey before.
            holder.readingButton.setTag(userSurvey);
            holder.readingButton.setOnClickListener(reportClickListener);
            holder.chartButton.setTag(userSurvey);
            holder.chartButton.setOnClickListener(reportClickListener);
            holder.startButton.setTag(userSurvey);
            holder.startButton.setOnClickListener(reportClickListener);

            return itemView;
        }

        @Override
        public Button getCheckButton(int position, View itemView) {
            // Survey rows have no check button.
            return null;
        }

        private class ViewHolder {
            Button readingButton;
            Button chartButton;
            Button startButton;
            TextView titleText;
            TextView countText;
            TextView takenText;
        }
    }
}
