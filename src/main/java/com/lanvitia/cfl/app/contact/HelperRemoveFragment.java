/*
 * Reuses the circle-removal screen to delete the helpers of one user. setHelpers supplies the
 * list, which is shared with the caller. onAction1 sends the checked helpers' ids with getUserId()
 * to the server and removes them from the list by id only after the server confirms.
 */
package com.lanvitia.cfl.app.contact;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.List;

/**
 * The helper remove fragment. This fragment extends from
 * {@link CircleRemoveFragment}.
 */
public class HelperRemoveFragment extends CircleRemoveFragment {

    @Override
    public void initializeView() {
        super.initializeView();

        setTitleText(getString(R.string.remove_helpers));
    }

    /**
     * Sets helpers.
     * 
     * @param helpers
     */
    public void setHelpers(List<User> helpers) {
        this.models = helpers;
    }

    @Override
    public void onAction1() {
        final List<User> selectedHelpers = listViewHost.getSelectedValues();
        final List<Integer> selectedIds = CollectionUtils
                .getObjectIds(selectedHelpers);

        // With nothing checked, no request is made.
        if (selectedIds.size() == 0) {
            alert(getString(R.string.no_user_selected));
            return;
        }

        // getUserId() is inherited and holds whatever the list screen passed through setUserId.
        API.deleteHelpers(getUserId(), selectedIds,
                new APIResponseHandler<APIResponse>() {

                    @Override
                    protected Class<APIResponse> getResponseClass() {
                        return APIResponse.class;
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        alert(getString(R.string.delete_success));
                        // Removal is by id and happens only after confirmation, so a failed delete
                        // leaves the list as it was.
                        CollectionUtils.deleteObjectWithIds(models, selectedIds);
                        updateListView();
                    }

                    @Override
                    public void onSuccessError(APIResponse response) {
                        alert(getString(R.string.delete_fail));
                    }

                    // A network failure shows the same message as an error reply.
                    @Override
                    public void onFailure(Throwable error, String response) {
                        alert(getString(R.string.delete_fail));
                    }
                });
    }
}
