/*
 * Shows the circle members handed over by setMembers as a selectable list. The action button sends
 * the ids of the selected users to removeMembers for userId. On success, the selected users are
 * dropped from the shown list, and an alert reports success or failure.
 */
package com.lanvitia.cfl.app.contact;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.UserSelectListHostAdapter;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.List;

public class CircleRemoveFragment extends BaseListFragment<User> {
    /**
     * The circle owner's id that removeMembers is sent for; it must be set before the action runs.
     */
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_circle_removemember;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        listViewHost.setAdapter(new UserSelectListHostAdapter());
        updateListView();
    }

    /**
     * Keeps the caller's list object rather than a copy, so removals made here also show in the
     * list it came from. It must be called before initializeView, or models is still null when the
     * list is drawn.
     */
    public void setMembers(List<User> members) {
        models = members;
    }

    @Override
    public void onAction1() {
        List<User> selectedContacts = listViewHost.getSelectedValues();
        // Circle members are removed by user id; the success callback drops the selected users.
        final List<Integer> selectedUserIds = CollectionUtils.getObjectUserIds(selectedContacts);
        // With nothing selected, no request is sent.
        if (selectedUserIds.size() == 0) {
            alert(getString(R.string.no_user_selected));
        } else {
            API.removeMembers(userId, selectedUserIds, new APIResponseHandler<APIResponse>() {
                @Override
                public void onSuccess(APIResponse response) {
                    alert(getString(R.string.delete_success));
                    // The selection is read again when the answer arrives, and the users are
                    // removed from models by equals.
                    models.removeAll(listViewHost.getSelectedValues());
                    updateListView();
                }

                @Override
                public void onSuccessError(APIResponse response) {
                    alert(getString(R.string.delete_fail));
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // Transport failures get the same alert as an error answer from the server.
                    alert(getString(R.string.delete_fail));
                }

                @Override
                protected Class<APIResponse> getResponseClass() {
                    return APIResponse.class;
                }
            });
        }
    }
}
