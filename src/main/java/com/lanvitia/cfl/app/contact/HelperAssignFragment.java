/*
 * Lets the user choose which care teams a helper belongs to. It reuses CareTeamListFragment but
 * swaps in a selectable adapter, loads the care teams for getUserId() once and preselects those
 * that already contain the helper. onAction1 sends the selected team ids for the helper. On
 * success it sets the helper's teams to the selection and adds the helper to each selected team
 * that lacks it. setHelper must be called before the view is built, since both the preselection
 * and the save read the helper.
 */
package com.lanvitia.cfl.app.contact;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.CareTeamListResponse;
import com.lanvitia.cfl.app.common.CareTeamSelectListHostAdapter;
import com.lanvitia.cfl.model.CareTeam;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class HelperAssignFragment extends CareTeamListFragment {

    /**
     * The helper whose teams are edited; it is changed in place after a successful save.
     */
    private User user;

    @Override
    protected int getViewId() {
        return R.layout.fragment_helper_assign;
    }

    public void setHelper(User user) {
        this.user = user;
    }

    @Override
    public void initializeView() {
        // super.initializeView runs first, so the adapter set after it replaces whichever one the
        // parent installed.
        super.initializeView();
        // Teams are picked here, so the rows need check buttons.
        listViewHost.setAdapter(new CareTeamSelectListHostAdapter(null));
    }

    @Override
    public void onAction1() {
        final List<CareTeam> selectedCareTeams = listViewHost
                .getSelectedValues();
        List<Integer> selectedCareTeamIds = CollectionUtils
                .getObjectIds(selectedCareTeams);

        // The full set is sent, so teams left unchecked are left out of the id list for this
        // helper.
        API.setHelperCareTeams(user.getId(), selectedCareTeamIds,
                new APIResponseHandler<APIResponse>() {

                    @Override
                    protected Class<APIResponse> getResponseClass() {
                        return APIResponse.class;
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        user.setCareTeams(selectedCareTeams);

                        // add helper to care team
                        for (CareTeam careTeam : selectedCareTeams) {
                            // A team with no user list gets an empty one first, so the add below
                            // never works on null.
                            if (careTeam.getUsers() == null)
                                careTeam.setUsers(new ArrayList<User>());

                            // hasUser keeps the helper from being added twice to a team that
                            // already holds them.
                            if (!careTeam.hasUser(user))
                                careTeam.getUsers().add(user);
                        }

                        updateListView();
                        alert(getString(R.string.success));
                    }

                    @Override
                    public void onSuccessError(APIResponse response) {
                        alert(response.getMessage());
                    }
                });
    }

    @Override
    protected void getModels() {
        // Fetched only once, while models is still null.
        if (models == null) {
            API.getCareTeams(getUserId(),
                    new APIResponseHandler<CareTeamListResponse>() {

                        @Override
                        protected Class<CareTeamListResponse> getResponseClass() {
                            return CareTeamListResponse.class;
                        }

                        @Override
                        public void onSuccess(CareTeamListResponse response) {
                            models = response.getCareTeams();
                            // The helper's teams start selected, since the save replaces them all.
                            for (CareTeam careTeam : models) {
                                // hasUser is checked for each team; for example, if the helper is
                                // in two of five teams, those two start checked.
                                if (careTeam.hasUser(user)) listViewHost.addSelectedValue(careTeam);
                            }
                            updateListView();
                        }

                        @Override
                        public void onSuccessError(CareTeamListResponse response) {
                            models = new ArrayList<CareTeam>();
                        }
                    });
        }
    }
}
