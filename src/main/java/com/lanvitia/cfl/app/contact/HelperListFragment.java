/*
 * Lists the helpers of one user, identified by userId, reusing the contact list screen. getModels
 * loads them once. The add button opens HelperEditFragment with this fragment as its listener, and
 * the remove button opens HelperRemoveFragment with the same userId and list.
 */
package com.lanvitia.cfl.app.contact;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.model.User;

import java.util.ArrayList;

public class HelperListFragment extends ContactListFragment {

    /**
     * Stays 0 until setUserId is called, and its value is what getModels and the remove screen
     * use.
     */
    private int userId;

    /**
     * Gets user id.
     * 
     * @return User id.
     */
    public int getUserId() {
        return userId;
    }

    /**
     * Sets user id.
     * 
     * @param userId
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_helper_list;
    }

    @Override
    protected void getModels() {
        if (models == null) {
            API.getHelpers(userId, new APIResponseHandler<UserListResponse>() {

                @Override
                protected Class<UserListResponse> getResponseClass() {
                    return UserListResponse.class;
                }

                @Override
                public void onSuccess(UserListResponse response) {
                    models = response.getUsers();
                    updateListView();
                }

                @Override
                public void onSuccessError(UserListResponse response) {
                    models = new ArrayList<User>();
                }
            });
        }
    }

    @Override
    protected void onAddButtonClick() {
        HelperEditFragment fragment = new HelperEditFragment();
        // This fragment is set as the edit screen's listener, so the saved helper is reported back
        // here.
        fragment.setListener(this);
        startFragment(getContainerId(), fragment);
    }

    @Override
    protected void onRemoveButtonClick() {
        final HelperRemoveFragment fragment = new HelperRemoveFragment();

        fragment.setUserId(userId);
        // The list itself is passed, not a copy, so removals made there show here.
        fragment.setHelpers(models);
        startFragment(getContainerId(), fragment);
    }
}
