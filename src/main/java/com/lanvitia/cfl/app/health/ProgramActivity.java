/*
 * Shows the programs returned by the API as a list of surveys, requesting them when the screen is
 * created and filling the list when the response arrives.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;
import android.widget.ListView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.SurveyListResponse;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.model.Survey;

import java.util.List;

public class ProgramActivity extends CoreActivity {
	private ListView listView;
	private List<Survey> surveys;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program);
		listView = (ListView)findViewById(R.id.list_content);
		listView.setDividerHeight(0);
		// The request starts only when no list is held yet; the list view is filled later from the
		// response callback, not here.
		if (surveys == null) getPrograms();
	}
	
	// Updates list view
	private void updateListView() {
		// The adapter and its row listener are given the same survey list, so both work from the
		// same entries.
		listView.setAdapter(new SurveyListAdapter(this, surveys, new SurveyListListener(this, surveys)));
	}

	// Gets list of programs from the API
	private void getPrograms() {
		API.getPrograms(new APIResponseHandler<SurveyListResponse>() {
			@Override
			public void onSuccess(SurveyListResponse response) {
				surveys = response.getSurveys();
				updateListView();
			}

			@Override
			public void onSuccessError(SurveyListResponse response) {
				// On an error response only an alert is shown, and no adapter is set on the list
				// view.
				alert(ProgramActivity.this.getString(R.string.could_not_get_data));
			}
			
			@Override
			protected Class<SurveyListResponse> getResponseClass() {
				return SurveyListResponse.class;
			}
		});
	}
}
