/*
 * Lets the user choose the groups one contact belongs to. All groups are loaded once, and those
 * that already hold the contact start selected. The action sends the contact's id and the ids of
 * the selected groups. On success, the local model is updated to match: the contact's group list
 * is set to the selection, and the contact is added to each selected group's member list.
 * setContact must come before initializeView, because both the preselection and the save read the
 * contact.
 */
package com.lanvitia.cfl.app.contact;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.GroupListResponse;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.GroupSelectListHostAdapter;
import com.lanvitia.cfl.model.Group;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactAssignFragment extends BaseListFragment<Group> {
    /**
     * The contact being assigned; a null value fails both at preselection and in onAction1.
     */
    private User user;

    @Override
    protected int getViewId() {
        return R.layout.fragment_contact_assign;
    }

    public void setContact(User contact) {
        this.user = contact;
    }

    @Override
    public void onAction1() {
        // Final so the success callback can write exactly these groups back into the model.
        final List<Group> selectedGroups = listViewHost.getSelectedValues();
        List<Integer> selectedGroupids = CollectionUtils.getObjectIds(selectedGroups);
        API.setContactGroups(user.getId(), selectedGroupids, new APIResponseHandler<APIResponse>() {
            @Override
            public void onSuccess(APIResponse response) {
                user.setGroups(selectedGroups);
                for (Group group : selectedGroups) {
                    List<User> contacts = group.getUsers();
                    // A group with no member list gets a new, empty one, so the contact can be
                    // appended to it.
                    if (contacts == null) {
                        contacts = new ArrayList<User>();
                        group.setUsers(contacts);
                    }
                    // Appended only to a group that does not hold this contact yet, so it is
                    // listed once.
                    if (!group.hasUser(user)) contacts.add(user);
                }

                updateListView();
                alert(getString(R.string.success));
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

    @Override
    public void initializeView() {
        super.initializeView();
        // The adapter is given null for its only argument.
        listViewHost.setAdapter(new GroupSelectListHostAdapter(null));
        // If groups are already loaded, the kept list and its selection are redrawn and no request
        // is made.
        if (models == null) {
            getGroups();
        } else {
            updateListView();
        }
    }

    private void getGroups() {
        if (models == null) {
            API.getGroups(new APIResponseHandler<GroupListResponse>() {
                @Override
                public void onSuccess(GroupListResponse response) {
                    models = response.getGroups();
                    // The contact's groups start selected, since the save replaces them all.
                    for (Group group : models) {
                        if (group.hasUser(user)) listViewHost.addSelectedValue(group);
                    }
                    updateListView();
                }

                @Override
                public void onSuccessError(GroupListResponse response) {
                    // The list stays empty, and since models is now non-null, later rebuilds do
                    // not request the groups again.
                    models = new ArrayList<Group>();
                }

                @Override
                protected Class<GroupListResponse> getResponseClass() {
                    return GroupListResponse.class;
                }
            });
        }
    }
}
