/*
 * Lets the user pick contacts to add to, or remove from, an emergency-contact list. The mode and
 * the full user list are read from ShareDataManager in initializeView. Each list refresh splits
 * the users by priority, shows the non-emergency users in add mode or the emergency users in
 * delete mode, and renumbers emergency priorities from 1. The action button sends the selected ids
 * to the API. On success, priorities are changed locally and the list is rebuilt, so users move
 * between the two groups without a reload.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.common.UserBaseListActivity;
import com.lanvitia.cfl.app.common.UserSelectListHostAdapter;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmergencyContactSelectActivity extends UserBaseListActivity<User>
{
	/**
	 * Mode values expected under the TYPE key; initializeView and onAction1 treat any value other
	 * than DELETE as add.
	 */
	public static final int ADD = 1;
	public static final int DELETE = 2;
	private List<User> emergencyContacts;
	private List<User> nonEmergencyContacts;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_select);
	}

	@Override
	public void initializeView()
	{
		super.initializeView();

		// get data
		type = (Integer) ShareDataManager.popData("com.lanvitia.cfl.TYPE");
		// models may be null here, in which case updateListView leaves the list untouched.
		models = (List<User>) ShareDataManager.popData("com.lanvitia.cfl.USER_LIST");

		// init controls
		Button action1 = actionBar.getAction1();

		// DELETE gets the delete title and button; every other mode gets the add title and button.
		if (type == DELETE)
		{
			setTitleText(getString(R.string.delete_emergency_contact));
			action1.setBackgroundResource(R.drawable.button_yellow);
			action1.setText(getString(R.string.global_settings_delete));
		}
		else
		{
			setTitleText(getString(R.string.add_emergency_contact));
			action1.setBackgroundResource(R.drawable.button_lightgreen);
			action1.setText(getString(R.string.add));
		}

		// The adapter must be set before updateListView pushes values into listViewHost.
		listViewHost.setAdapter(new UserSelectListHostAdapter());

		// init view
		updateListView();
	}

	/**
	 * Both lists are rebuilt from models on every refresh, so a priority changed in an API
	 * callback moves that user to the other list. Priority above zero means emergency contact;
	 * zero or negative means not.
	 */
	private void initializeContacts()
	{
		emergencyContacts = new ArrayList<User>();
		nonEmergencyContacts = new ArrayList<User>();

		for (User user : models)
		{
			if (user.getPriority() > 0)
			{
				emergencyContacts.add(user);
			}
			else
			{
				nonEmergencyContacts.add(user);
			}
		}
	}

	/**
	 * filteredModels becomes a reference to one of the two lists, not a copy, so the sort in
	 * normalizeEmergencyContacts also orders what delete mode shows.
	 */
	@Override
	protected void filter()
	{
		if (type == ADD)
		{
			filteredModels = nonEmergencyContacts;
		}
		else
		{
			filteredModels = emergencyContacts;
		}
	}

	/**
	 * The steps run in order: split, choose the visible list, then renumber. For example, three
	 * emergency contacts in comparator order end with priorities 1, 2 and 3, whatever values they
	 * had before.
	 */
	@Override
	protected void updateListView()
	{
		if (models != null)
		{
			initializeContacts();
			filter();
			normalizeEmergencyContacts();

			listViewHost.setValues(filteredModels);
		}
	}

	// sort emergency contacts and renumber their priorities starting at 1
	private void normalizeEmergencyContacts()
	{
		Collections.sort(emergencyContacts, User.EmergencyComparator);

		for (int i = 0; i < emergencyContacts.size(); i++)
		{
			// Numbering starts at i + 1 because priority 0 marks a non-emergency user.
			emergencyContacts.get(i).setPriority(i + 1);
		}
	}

	@Override
	public void onAction1()
	{
		if (type == DELETE)
		{
			removeEmergencyContacts();
		}
		else
		{
			addEmergencyContacts();
		}

	}

	private void addEmergencyContacts()
	{
		final List<User> selectedContacts = listViewHost.getSelectedValues();
		// The count is captured before the async call, so new priorities continue after the
		// existing ones.
		final int emergencyCount = emergencyContacts.size();

		// The total may not exceed three. For example, 2 existing plus 2 selected gives 4, which
		// raises an alert and sends nothing.
		if ((selectedContacts.size() + emergencyCount) > 3)
		{
			alert(getString(R.string.too_many_emergency_contacts));
			return;
		}

		API.addEmergencyContacts(userId, CollectionUtils.getObjectIds(selectedContacts), new APIResponseHandler<APIResponse>()
		{
			@Override
			public void onSuccess(APIResponse response)
			{
				alert(getString(R.string.add_success));

				for (int i = 0; i < selectedContacts.size(); i++)
				{
					User contact = selectedContacts.get(i);
					// For example, with 1 existing contact and 2 selected, the new priorities are
					// 2 and 3. Each pass rebuilds the list, and after the last pass the added
					// users have left the add view.
					contact.setPriority(emergencyCount + i + 1);
					updateListView();
				}
			}

			@Override
			public void onSuccessError(APIResponse response)
			{
				alert(getString(R.string.add_fail));
			}

			@Override
			protected Class<APIResponse> getResponseClass()
			{
				return APIResponse.class;
			}

			@Override
			public void onFailure(Throwable error, String response)
			{
				alert(getString(R.string.add_fail));
			}
		});
	}

	private void removeEmergencyContacts()
	{
		final List<User> selectedContacts = listViewHost.getSelectedValues();

		API.removeEmergencyContacts(userId, CollectionUtils.getObjectIds(selectedContacts), new APIResponseHandler<APIResponse>()
		{
			@Override
			public void onSuccess(APIResponse response)
			{
				alert(getString(R.string.remove_success));

				for (User user : selectedContacts)
				{
					// Priority 0 sends the user back to the non-emergency list on rebuild; the
					// remaining emergency contacts are renumbered from 1.
					user.setPriority(0);
					updateListView();
				}
			}

			@Override
			public void onSuccessError(APIResponse response)
			{
				alert(getString(R.string.remove_fail));
			}

			@Override
			protected Class<APIResponse> getResponseClass()
			{
				return APIResponse.class;
			}

			@Override
			public void onFailure(Throwable error, String response)
			{
				alert(getString(R.string.remove_fail));
			}
		});
	}

}
