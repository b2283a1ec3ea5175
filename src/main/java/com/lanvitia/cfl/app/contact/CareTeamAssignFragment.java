/*
 * Lets the user choose which helpers and contacts belong to one care team. Two requests, for
 * helpers and for contacts, share one response handler that merges users into the list by id and
 * pre-selects those already in the team. onAction1 sends the selected ids to the server and, on
 * success, replaces the team's user list locally and goes back. setCareTeam and setUserId need to
 * be called before the list loads, since both callbacks read them.
 */
package com.lanvitia.cfl.app.contact;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.UserSelectListHostAdapter;
import com.lanvitia.cfl.model.CareTeam;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CareTeamAssignFragment extends BaseListFragment<User> {
	private CareTeam careTeam;
	private int userId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_careteam_assign;
	}

	public void setCareTeam(CareTeam careTeam) {
		this.careTeam = careTeam;
	}

	@Override
	public void initializeView() {
		super.initializeView();
		models = new ArrayList<User>();
		listViewHost.setAdapter(new UserSelectListHostAdapter());
	}

	@Override
	protected void getModels() {
		if (models == null) {
			// One handler serves both requests, so responses may arrive in either order and users
			// returned by both must be deduplicated.
			APIResponseHandler<UserListResponse> responseHandler = new APIResponseHandler<UserListResponse>() {
				@Override
				public void onSuccess(UserListResponse response) {
					if (response != null && response.getUsers() != null) {
						for (User user : response.getUsers()) {
							boolean exists = false;

							// Linear id check against the users added so far; a user returned by
							// both calls, say id 7, is added only once.
							for (User existsUser : models) {
								if (existsUser.getId() == user.getId()) {
									exists = true;
									break;
								}
							}

							if (!exists) {
								models.add(user);

								// Users already in the team start out selected.
								if (CollectionUtils.getObjectWithId(careTeam
										.getUsers(), user.getId()) != null) {
									listViewHost.getSelectedValues().add(user);
								}
							}
						}
						// Refreshes after each response, so the list may show helpers first and
						// contacts later.
						updateListView();
					}
				}

				@Override
				protected Class<UserListResponse> getResponseClass() {
					return UserListResponse.class;
				}
			};
			API.getHelpers(userId, responseHandler);
			API.getContacts(userId, responseHandler);
		}
	}

	@Override
	public void onAction1() {
		// Final so the success callback can store this same selection on the team.
		final List<User> selectedHelpers = listViewHost.getSelectedValues();
		List<Integer> selectedContactIds = CollectionUtils
				.getObjectIds(selectedHelpers);

		API.setCareTeamHelpers(userId, careTeam.getId(), selectedContactIds,
				new APIResponseHandler<APIResponse>() {
					@Override
					public void onSuccess(APIResponse response) {
						// The local team changes only after the server accepts the new set; on
						// error, the message is shown and the team keeps its old users.
						careTeam.setUsers(selectedHelpers);
						updateListView();
						alertAndBack(getString(R.string.success));
					}

					@Override
					public void onSuccessError(APIResponse response) {
						alert(response.getMessage());
					}

					@Override
					protected Class<APIResponse> getResponseClass() {
						return APIResponse.class;
					}
				});
	}
}
