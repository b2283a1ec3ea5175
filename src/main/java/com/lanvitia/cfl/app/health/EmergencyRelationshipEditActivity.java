/*
 * Creates or edits a contact person. onCreate reads the user and an optional ModelListener from
 * ShareDataManager, and onResume fills UserEditView from the held user. The action button requires
 * a first and a last name, then saves through the API. On success the server's user replaces the
 * held one, the listener hears either an update or an addition, and the screen shows a message and
 * goes back.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.common.UserEditView;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.User;

public class EmergencyRelationshipEditActivity extends UserCoreActivity 
{
	private UserEditView editView;
	private User contact;
	private ModelListener<User> listener;
	/**
	 * Decided once in onCreate from the incoming id and used to pick which listener method runs
	 * after a save.
	 */
	private boolean isUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_relationship_edit);
		contact = (User)ShareDataManager.popData("com.lanvitia.cfl.USER");
		listener = (ModelListener<User>)ShareDataManager.popData("com.lanvitia.cfl.MODEL_LISTENER");
		
		// With no user passed in, a blank one is edited, and it counts as new unless its id is
		// nonzero.
		if (contact == null)
			contact = new User();
		
		if (contact.getId() != 0)
			isUpdate = true;
		
		editView = new UserEditView(this, this);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The view is refilled from the held contact on every resume, so returning to the screen
		// shows the last saved state.
		editView.setUser(contact);
	}
	
	@Override
	public void onAction1() 
	{
		User editUser = editView.getUserInfo();
		
		// First name is checked before last name, so only one alert shows at a time.
		if (TextUtils.isEmpty(editUser.getFirstName()))
		{
			alert(getString(R.string.please_enter_first_name));
		}
		else if (TextUtils.isEmpty(editUser.getLastName()))
		{
			alert(getString(R.string.please_enter_last_name));
		}
		else
		{
			API.saveContact(userId, editUser, new APIResponseHandler<UserResponse>()
			{
				@Override
				public void onSuccess(UserResponse response) 
				{
					contact = response.getUser();
					
					if(listener != null)
					{
						if (isUpdate)
							listener.onUpdateModel(contact);
						else
							listener.onAddModel(contact);
					}
					
					editView.setUser(contact);
					alertAndBack(getString(R.string.save_success));
				}
				
				@Override
				protected Class<UserResponse> getResponseClass() 
				{
					return UserResponse.class;
				}
				
				@Override
				public void onSuccessError(UserResponse response)
				{
					// On a server-reported error, no listener is called and the screen stays open.
					alert(getString(R.string.save_fail));
				}
			});
		}
	}
}
