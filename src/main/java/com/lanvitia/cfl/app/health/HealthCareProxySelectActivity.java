/*
 * Lets the user pick one member of the circle belonging to userId as health care proxy. getModels
 * loads the members into models and refreshes the list, and initializeView sets up a
 * single-selection list. onAction1 stores the chosen user in UserManager as a new HealthCareProxy,
 * then hands over to HealthCareProxyEditActivity for the same userId.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.common.UserBaseListActivity;
import com.lanvitia.cfl.app.common.UserSelectListHostAdapter;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.HealthCareProxy;
import com.lanvitia.cfl.model.User;

import java.util.ArrayList;

public class HealthCareProxySelectActivity extends UserBaseListActivity<User> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthcareproxy_select);
	}

	@Override
	protected void getModels() {	
		API.getCircleMembers(userId, new APIResponseHandler<UserListResponse>() {

			@Override
			public void onSuccess(UserListResponse t) {
				// The server list replaces models wholesale, and updateListView redraws the host
				// from it.
				models = t.getUsers();				
				updateListView();
			}

			@Override
			public void onSuccessError(UserListResponse t) {
				// A server-side error leaves an empty list rather than a null models.
				models = new ArrayList<User>();
			}

			@Override
			protected Class<UserListResponse> getResponseClass() {				
				return UserListResponse.class;
			}			
		});			
	}

	@Override
	public void initializeView() {
		super.initializeView();	
		
		// single selection list
		listViewHost.setType(ListViewHost.SINGLE);
		listViewHost.setAdapter(new UserSelectListHostAdapter());
		// Redraws with whatever models already holds, which may be nothing if the request has not
		// answered yet.
		updateListView();
	}

	@Override
	public void onAction1() {
		// With SINGLE selection the host yields one User, or null when nothing is ticked, which
		// only raises the alert.
		User value = listViewHost.getSelectedValue();
		if (value == null)
			alert(getString(R.string.please_select_a_contact));
		else {
			HealthCareProxy proxy = new HealthCareProxy();
			proxy.setProxyUser(value);
			// The proxy travels to the edit screen through UserManager, not through the intent, so
			// it must be set before startActivity.
			UserManager.setHealthCareProxy(proxy);	
			
			Intent intent = new Intent(this, HealthCareProxyEditActivity.class);
			intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
			startActivity(intent);
			
			// Finishing removes this picker from the back stack, so leaving the editor does not
			// return here.
			finish();			
		}
	}


}
