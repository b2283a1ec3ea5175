/*
 * Lists a user's care teams, fetched from the server only while no list is held, and lets the user
 * add a team through a name dialog or open a removal screen. The dialog reports back through
 * onSave, which asks the server to create the team and appends the returned team. The create and
 * remove buttons are wired only when the layout contains them. Row actions go to
 * CareTeamListListener, built with the same user id.
 */
package com.lanvitia.cfl.app.contact;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.CareTeamListResponse;
import com.lanvitia.cfl.api.response.CareTeamResponse;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.CareTeamListHostAdapter;
import com.lanvitia.cfl.app.common.CareTeamListListener;
import com.lanvitia.cfl.dialog.CareTeamCreateDialog;
import com.lanvitia.cfl.dialog.OnSaveListener;
import com.lanvitia.cfl.model.CareTeam;

import java.util.ArrayList;

public class CareTeamListFragment extends BaseListFragment<CareTeam> implements
		OnSaveListener, View.OnClickListener {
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
		// The listener receives the user id value now, so setUserId has to run before the view
		// initializes.
		listViewHost.setAdapter(new CareTeamListHostAdapter(
				new CareTeamListListener(this, userId)));

		Button createButton = (Button) view.findViewById(R.id.button_create);
		Button removeButton = (Button) view.findViewById(R.id.button_remove);

		if (createButton != null) {
			createButton.setOnClickListener(this);
		}
		if (removeButton != null) {
			removeButton.setOnClickListener(this);
		}

		updateListView();
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_careteam_list;
	}

	@Override
	protected void getModels() {
		// Fetches only when nothing is loaded, so a fragment that already holds teams keeps them.
		if (models == null) {
			API.getCareTeams(userId,
					new APIResponseHandler<CareTeamListResponse>() {
						@Override
						public void onSuccess(CareTeamListResponse response) {
							models = response.getCareTeams();
							updateListView();
						}

						@Override
						public void onSuccessError(CareTeamListResponse response) {
							// On a server error, models becomes an empty list instead of staying
							// null, so onSave and the removal screen have a list to use.
							models = new ArrayList<CareTeam>();
						}

						@Override
						protected Class<CareTeamListResponse> getResponseClass() {
							return CareTeamListResponse.class;
						}
					});
		}
	}

	@Override
	public void onSave(final Dialog dialog, String editText) {
		API.createCareTeam(userId, editText,
				new APIResponseHandler<CareTeamResponse>() {
					@Override
					public void onSuccess(CareTeamResponse response) {
						// The dialog is dismissed only on success; on error it stays open behind
						// the alert.
						models.add(response.getCareTeam());
						updateListView();
						dialog.dismiss();
					}

					@Override
					public void onSuccessError(CareTeamResponse response) {
						alert(response.getMessage());
					}

					@Override
					protected Class<CareTeamResponse> getResponseClass() {
						return CareTeamResponse.class;
					}
				});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.button_create) {
			CareTeamCreateDialog dialog = new CareTeamCreateDialog(
					getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setListener(this);
			dialog.show();
		} else if (viewId == R.id.button_remove) {
			CareTeamRemoveFragment fragment = new CareTeamRemoveFragment();
			fragment.setUserId(userId);
			// Hands this fragment's models list to the removal screen along with the user id.
			fragment.setCareTeams(models);
			startFragment(getContainerId(), fragment);
		}
	}
}
