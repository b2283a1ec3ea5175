/*
 * Shows the members of one care team as contact rows, sortable by name or helper role. Row buttons
 * and the avatar go to UserListListener, a row tap opens HealthEventEditActivity for that user,
 * and the edit button opens CareTeamAssignFragment for the same team. The list is read from the
 * care team in setCareTeam and again in onResume, so a new user list set by the assign screen
 * shows on return.
 */
package com.lanvitia.cfl.app.contact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.UserListHostAdapter;
import com.lanvitia.cfl.app.common.UserListListener;
import com.lanvitia.cfl.app.health.HealthEventEditActivity;
import com.lanvitia.cfl.model.CareTeam;
import com.lanvitia.cfl.model.User;

public class CareTeamHelperListFragment extends BaseListFragment<User>
		implements View.OnClickListener {
	private CareTeam careTeam;
	private int userId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public void initializeView() {
		super.initializeView();
		Button editButton = (Button) view.findViewById(R.id.button_edit);
		editButton.setOnClickListener(this);

		listViewHost.setAdapter(new UserListHostAdapter(
				new UserListListener(this)));
		listViewHost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes filteredModels, the list as currently shown after sorting and
				// filtering, not models.
				User helper = filteredModels.get(position);

				// HealthEventEditActivity takes the user as the USER_ID extra. This list holds
				// users, so it is not handed over as the health event listener.
				Intent intent = new Intent(getActivity(),
						HealthEventEditActivity.class);
				intent.putExtra("com.lanvitia.cfl.USER_ID", helper.getUserId());
				startActivity(intent);
			}
		});
		// Sorter labels come from resources; the comparators come from User.
		listViewHost.addSorter(getString(R.string.name), User.NameComparator);
		listViewHost.addSorter(getString(R.string.role),
				User.HelperRoleComparator);
		updateListView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (careTeam != null) {
			// Re-read on resume because CareTeamAssignFragment replaces the team's list through
			// setUsers, and the old reference would otherwise stay shown.
			models = careTeam.getUsers();
			updateListView();
		}
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_careteam_helperlist;
	}

	public void setCareTeam(CareTeam careTeam) {
		this.careTeam = careTeam;
		// Dereferences careTeam at once, so the team passed in must not be null.
		models = careTeam.getUsers();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.button_edit) {
			CareTeamAssignFragment fragment = new CareTeamAssignFragment();
			fragment.setUserId(userId);
			fragment.setCareTeam(careTeam);
			startFragment(getContainerId(), fragment);
		}
	}
}
