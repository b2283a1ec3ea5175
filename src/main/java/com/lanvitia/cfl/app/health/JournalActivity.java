/*
 * Loads the journal surveys when the activity is created and shows them in a ListView through a
 * SurveyListAdapter, alerting the user when the server reports an error.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.SurveyListResponse;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.model.Survey;

import java.util.List;

public class JournalActivity extends CoreActivity implements View.OnClickListener {

	ListView listView;
	private List<Survey> surveys;

	private boolean dataLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_journal);

		listView = (ListView) findViewById(R.id.list_content);
		// A height of 0 leaves no divider between rows.
		listView.setDividerHeight(0);

		if (!dataLoaded)
			getJournals();
	}

	private void updateListView() {
		// A new adapter and listener are built over the same list each time, so both see the
		// surveys from the latest response.
		SurveyListAdapter adapter = new SurveyListAdapter(this, surveys,
				new SurveyListListener(this, surveys));
		listView.setAdapter(adapter);
	}

	private void getJournals() {
		API.getJournals(new APIResponseHandler<SurveyListResponse>() {
            @Override
            public void onSuccess(SurveyListResponse response) {
                surveys = response.getSurveys();
                // The flag is set only after a successful response, so it stays false if the
                // request fails.
                dataLoaded = true;
                updateListView();
            }

            @Override
            public void onSuccessError(SurveyListResponse response) {
                alert(getString(R.string.could_not_get_data));
            }

            @Override
            protected Class<SurveyListResponse> getResponseClass() {
                return SurveyListResponse.class;
            }
        });
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_add) {
			System.out.println("onAddClick");
		}
	}

}
