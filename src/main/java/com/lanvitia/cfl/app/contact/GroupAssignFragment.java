/*
 * Lets the user pick which contacts belong to one group and saves that choice. setGroup must be
 * called before the view is built, because both the first fetch and the save read the group.
 * getModels loads all contacts once and preselects those whose ids match the group's current
 * users. onAction1 sends the selected ids to the server and, on success, replaces the group's user
 * list with the selection. The Group object is shared with the fragment that opened this one, so
 * that change is visible there after returning.
 */
package com.lanvitia.cfl.app.contact;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.UserSelectListHostAdapter;
import com.lanvitia.cfl.model.Group;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupAssignFragment extends BaseListFragment<User> {

    /**
     * The group being edited, held by reference, so setUsers on success also changes the caller's
     * object.
     */
    private Group group;

    @Override
    protected int getViewId() {
        return R.layout.fragment_group_assign;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public void initializeView() {
        super.initializeView();

        listViewHost.setAdapter(new UserSelectListHostAdapter());
        updateListView();
    }

    @Override
    public void onAction1() {
        // Copied into a new list so that later taps on this screen, which change the host's
        // selected values, do not alter the list stored on the group.
        final List<User> selectedContacts = new ArrayList<User>(listViewHost.getSelectedValues());
        List<Integer> selectedContactIds = CollectionUtils
                .getObjectIds(selectedContacts);

        // The whole membership is sent at once, so contacts left unchecked are left out of the id
        // list.
        API.setGroupContacts(group.getId(), selectedContactIds,
                new APIResponseHandler<APIResponse>() {

                    @Override
                    protected Class<APIResponse> getResponseClass() {
                        return APIResponse.class;
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        group.setUsers(selectedContacts);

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
        // Contacts are fetched only while models is still null, so a call made after a load does
        // nothing.
        if (models == null) {
            API.getContacts(new APIResponseHandler<UserListResponse>() {

                @Override
                protected Class<UserListResponse> getResponseClass() {
                    return UserListResponse.class;
                }

                @Override
                public void onSuccess(UserListResponse response) {
                    models = response.getUsers();

                    List<User> users = group.getUsers();

                    // preselect the contacts already in the group
                    if (users != null)
                        for (User u : users) {
                            for (User model : models) {
                                // Matching is by id because the group's users and the fetched
                                // contacts are separate objects; for example, a group user with id
                                // 7 selects the fetched contact with id 7.
                                if (u.getId() == model.getId())
                                    listViewHost.getSelectedValues().add(model);
                            }
                        }

                    updateListView();
                }

                @Override
                public void onSuccessError(UserListResponse response) {
                    models = new ArrayList<User>();
                }
            });
        }
    }

}
