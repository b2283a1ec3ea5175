/*
 * Lists a user's care teams so the user can rename one inline or delete the selected ones. The
 * teams arrive through setCareTeams into models, and initializeView attaches a
 * CareTeamSelectListHostAdapter that is given this fragment, then fills the list. A tap on a
 * team's name swaps it for an edit field, and pressing Done sends a rename only when the text has
 * changed. Renames and deletes change the local models only after the server reports success, then
 * call updateListView. Server errors are shown in an alert, and userId must be set first because
 * both requests send it.
 */
package com.lanvitia.cfl.app.contact;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.CareTeamResponse;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.CareTeamSelectListHostAdapter;
import com.lanvitia.cfl.model.CareTeam;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.List;

public class CareTeamRemoveFragment extends
        BaseListFragment<CareTeam> implements View.OnClickListener {

    /**
     * Owner of the care teams, sent with every rename and delete request; it stays 0 if setUserId
     * is never called.
     */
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
        // The adapter is attached before updateListView so the first fill of the list has an
        // adapter to go into.
        listViewHost.setAdapter(new CareTeamSelectListHostAdapter(this));

        updateListView();
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_group_remove;
    }

    /**
     * Replaces the list reference but does not redraw, so call it before initializeView or follow
     * it with updateListView.
     */
    public void setCareTeams(List<CareTeam> careTeams) {
        this.models = careTeams;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row position. It indexes filteredModels and, less the first visible
        // position, the list view's children.
        int position = (Integer) v.getTag();
        // getChildAt counts only the rows on screen, so the first visible position is subtracted:
        // position 12 with row 9 first on screen gives child 3.
        View itemView = listViewHost.getContentListView().getChildAt(
                position - listViewHost.getContentListView().getFirstVisiblePosition());
        // The clicked view is cast to TextView, so this listener only works when attached to a
        // row's name text.
        final TextView nameText = (TextView) v;
        final EditText nameEdit = (EditText) itemView.findViewById(R.id.edit_name);
        final CareTeam careTeam = filteredModels.get(position);

        nameText.setVisibility(View.GONE);
        nameEdit.setVisibility(View.VISIBLE);
        nameEdit.clearFocus();
        nameEdit.requestFocus();

        // Each tap installs a new listener, which replaces the old one and holds the team from
        // this tap.
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateCareTeamName(careTeam, nameEdit.getText().toString());
                    nameText.setVisibility(View.VISIBLE);
                    nameEdit.setVisibility(View.GONE);
                }
                // Returns false for every action, so the editor's default handling still runs
                // after the rename is sent.
                return false;
            }
        });


    }

    /**
     * An unchanged name sends no request. The local name is set only after success, so a failed
     * request leaves the old name showing.
     */
    private void updateCareTeamName(final CareTeam careTeam, final String name) {
        if(! name.equals(careTeam.getName())) {
            API.updateCareTeam(userId, careTeam.getId(), name, new APIResponseHandler<CareTeamResponse>(){

                @Override
                public void onSuccess(CareTeamResponse response) {
                    careTeam.setName(name);
                    updateListView();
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
    }

    @Override
    public void onAction1() {
        final List<CareTeam> selectedCareTeams = listViewHost.getSelectedValues();
        // The ids are taken once here, and the success handler reuses the same list to remove the
        // rows.
        final List<Integer> selectedCareTeamIds = CollectionUtils.getObjectIds(selectedCareTeams);

        API.deleteCareTeams(userId, selectedCareTeamIds, new APIResponseHandler<APIResponse>() {

            @Override
            public void onSuccess(APIResponse response) {
                alert(getString(R.string.delete_success));
                // Rows are removed from models only after the server confirms the delete, so a
                // failed delete leaves the list unchanged.
                CollectionUtils.deleteObjectWithIds(models, selectedCareTeamIds);
                updateListView();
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
