/*
 * Shows the health care proxy document for userId using HealthCareProxyDetailView. onCreate clears
 * the loaded flag in the UserManager cache and fetches the proxy; the callback stores it in the
 * cache and fills the view. onResume redraws from the cache only once it is marked loaded, which
 * also happens when the edit screen saves. The share, select, edit and delete buttons come from
 * the base class and act on the same userId.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.HealthCareProxyResponse;
import com.lanvitia.cfl.app.common.ShareView;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.HealthCareProxy;

public class HealthCareProxyActivity extends BaseDocumentActivity<HealthCareProxy>
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthcareproxy);

		detailView = new HealthCareProxyDetailView(this);

		// The cache holds one user's proxy, so it is fetched again for this screen's user; onResume
		// fills the view from the cache once it is marked loaded.
		UserManager.setHealthCareProxyLoaded(false);
		getHealthCareProxy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// On the first resume the fetch is usually still pending and the flag is false, so the
		// callback draws the view instead. After returning from the edit screen the flag is true
		// and the cached proxy is shown.
		if (UserManager.isHealthCareProxyLoaded())
		{
			model = UserManager.getHealthCareProxy();
			updateView();
		}
	}

	private void getHealthCareProxy()
	{
		API.getHealthCareProxy(userId, new APIResponseHandler<HealthCareProxyResponse>()
		{
			@Override
			public void onSuccess(HealthCareProxyResponse response)
			{
				model = response.getProxy();
				UserManager.setHealthCareProxy(model);
				UserManager.setHealthCareProxyLoaded(true);
				updateView();
			}

			// A server-reported error is ignored, and the view keeps whatever model it had.
			@Override
			public void onSuccessError(HealthCareProxyResponse response)
			{

			}

			@Override
			protected Class<HealthCareProxyResponse> getResponseClass()
			{
				return HealthCareProxyResponse.class;
			}
		});
	}

	@Override
	protected void onShareButtonClick()
	{
		ShareView shareView = new ShareView(this, "health_care_proxy", userId);
		shareView.share();
	}

	@Override
	protected void onAddButtonClick()
	{
		Intent intent = new Intent(this, HealthCareProxySelectActivity.class);
		// The user id goes along so the next screen works on the same user.
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		startActivity(intent);
	}

	@Override
	protected void onEditButtonClick()
	{
		// The edit screen takes the proxy from the UserManager cache; only the user id is passed
		// here.
		Intent intent = new Intent(this, HealthCareProxyEditActivity.class);
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		startActivity(intent);
	}

	@Override
	protected void doDelete()
	{
		API.deleteHealthCareProxy(userId, new APIResponseHandler<APIResponse>()
		{
			@Override
			public void onSuccess(APIResponse response)
			{
				// Cache and model are cleared together. The loaded flag stays set, so a later
				// onResume reads the null back instead of the deleted proxy.
				UserManager.setHealthCareProxy(null);
				model = null;
				alert(getString(R.string.delete_success));
				updateView();
			}

			@Override
			public void onSuccessError(APIResponse response)
			{
				alert(getString(R.string.delete_fail));
			}

			@Override
			protected Class<APIResponse> getResponseClass()
			{
				return APIResponse.class;
			}
		});
	}

}
