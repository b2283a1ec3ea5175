/*
 * Lists the user's groups and lets them create or remove groups. getModels fetches the groups
 * once. The create button opens a GroupCreateDialog whose save comes back through onSave, which
 * asks the server to create the group and appends the returned group to the list. The remove
 * button hands the current list to GroupRemoveFragment. This fragment is the click listener for
 * both buttons and the save listener for the dialog, so onClick tells the buttons apart by view
 * id.
 */
package com.lanvitia.cfl.app.contact;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.GroupListResponse;
import com.lanvitia.cfl.api.response.GroupResponse;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.GroupListHostAdapter;
import com.lanvitia.cfl.app.common.GroupListListener;
import com.lanvitia.cfl.dialog.GroupCreateDialog;
import com.lanvitia.cfl.dialog.OnSaveListener;
import com.lanvitia.cfl.model.Group;

import java.util.ArrayList;

public class GroupListFragment extends BaseListFragment<Group> implements
        OnSaveListener, View.OnClickListener {

    @Override
    public void initializeView() {
        super.initializeView();

        listViewHost.setAdapter(new GroupListHostAdapter(new GroupListListener(
                this)));

        Button createButton = (Button) view.findViewById(R.id.button_create);
        Button deleteButton = (Button) view.findViewById(R.id.button_remove);

        createButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        updateListView();
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_group_list;
    }

    @Override
    protected void getModels() {
        // Only one fetch is made; once models holds a list, even the empty one set after an error
        // reply, later calls do nothing.
        if (models == null) {
            API.getGroups(new APIResponseHandler<GroupListResponse>() {

                @Override
                protected Class<GroupListResponse> getResponseClass() {
                    return GroupListResponse.class;
                }

                @Override
                public void onSuccess(GroupListResponse response) {
                    models = response.getGroups();
                    updateListView();
                }

                @Override
                public void onSuccessError(GroupListResponse response) {
                    models = new ArrayList<Group>();
                }
            });
        }
    }

    /* (non Javadoc)
     * @see com.lanvitia.cfl.dialog.OnSaveListener#onSave(android.app.Dialog, java.lang.String)
     */
    @Override
    public void onSave(final Dialog dialog, final String name) {
        API.createGroup(name, new APIResponseHandler<GroupResponse>() {

            @Override
            protected Class<GroupResponse> getResponseClass() {
                return GroupResponse.class;
            }

            @Override
            public void onSuccess(GroupResponse response) {
                // The dialog can be saved before the group fetch has answered, so the list is
                // created here to hold the new group.
                if (models == null) {
                    models = new ArrayList<Group>();
                }
                // The group returned by the server is added, not one built from the name, so it
                // carries the id the server gave it.
                models.add(response.getGroup());
                updateListView();
                // The dialog closes only on success; on an error reply it stays open and the
                // message is shown, so the name can be changed and saved again.
                dialog.dismiss();
            }

            @Override
            public void onSuccessError(GroupResponse response) {
                alert(response.getMessage());
            }
        });
    }

    /* (non Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.button_create) {
            GroupCreateDialog dialog = new GroupCreateDialog(getActivity(),
                    android.R.style.Theme_Translucent_NoTitleBar);

            dialog.setListener(this);
            dialog.show();

        } else if (viewId == R.id.button_remove) {
            final GroupRemoveFragment fragment = new GroupRemoveFragment();

            // The same list object is handed over, not a copy, so removals made there on models
            // change this list too.
            fragment.setGroups(models);
            startFragment(getContainerId(), fragment);
        }
    }
}
