/*
 * Edits the health care proxy for userId. It starts from the proxy cached in UserManager, or a
 * blank one, and gives it to HealthCareProxyEditView. It also fetches the circle members the proxy
 * person can be chosen from. Action 1 sends the view's proxy to the API. On success the held proxy
 * takes the server's values, is cached and marked loaded for the display screen's onResume, and
 * the screen closes with a message. File-chooser results come back through onActivityResult as a
 * file path for the view.
 */
package com.lanvitia.cfl.app.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.HealthCareProxyResponse;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.core.K;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.HealthCareProxy;
import com.lanvitia.cfl.view.ActionBar;

public class HealthCareProxyEditActivity extends UserCoreActivity
{
	private HealthCareProxyEditView editView;
	private HealthCareProxy proxy;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthcareproxy_edit);

		// Registering as listener is what routes the action button to onAction1.
		ActionBar actionBar = (ActionBar)findViewById(R.id.action_bar);
		actionBar.setActionBarListener(this);
		proxy = UserManager.getHealthCareProxy();

		if (proxy == null)
			proxy = new HealthCareProxy();

		editView = new HealthCareProxyEditView(this);
		// setProxy must run before the members arrive, because setCircleMembers reads the proxy
		// user to preselect it.
		editView.setProxy(proxy);

		getCircleMembers();
	}

	@Override
	public void onAction1()
	{
		saveHealthCareProxy();
	}

	private void saveHealthCareProxy()
	{
		API.saveHealthCareProxy(userId, editView.getProxyInfo(), new APIResponseHandler<HealthCareProxyResponse>()
		{
			@Override
			public void onSuccess(HealthCareProxyResponse response)
			{
				// The held object is updated in place and then stored, so the cache and this
				// screen refer to the same proxy.
				proxy.copyFrom(response.getProxy());
				UserManager.setHealthCareProxy(proxy);
				UserManager.setHealthCareProxyLoaded(true);
				alertAndBack(getString(R.string.save_success));
			}

			@Override
			public void onSuccessError(HealthCareProxyResponse response)
			{
				alert(getString(R.string.save_fail));
			}

			@Override
			protected Class<HealthCareProxyResponse> getResponseClass()
			{
				return HealthCareProxyResponse.class;
			}
		});
	}
	
	private void getCircleMembers()
	{
		// The view is new at this point, so on create this always fetches. A server-reported error
		// leaves the list null, and the user picker then shows its no-user alert.
		if(editView.getCircleMembers() == null)
		{
			API.getCircleMembers(userId, new APIResponseHandler<UserListResponse>()
			{
				@Override
				public void onSuccess(UserListResponse response)
				{
					editView.setCircleMembers(response.getUsers());
				}

				@Override
				public void onSuccessError(UserListResponse response)
				{
	
				}

				@Override
				protected Class<UserListResponse> getResponseClass()
				{
					return UserListResponse.class;
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled results, and request codes other than the file chooser, are ignored.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				// file chooser result
				case K.REQUEST_SELECT_FILE:
					// On RESULT_OK the returned Intent is assumed non-null; its extras may still
					// be null.
					Bundle extras = data.getExtras();

					if (extras != null)
					{
						String filePath = extras.getString("RESULT_PATH");
						editView.setFilePath(filePath);
					}

					break;
			}
		}
	}
}
