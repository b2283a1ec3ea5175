/*
 * Shows the users of one group and opens GroupAssignFragment to edit them. setGroup copies the
 * group's user list into models, and onResume reads it again. So after the assign screen replaces
 * the group's users and the user comes back, the new list is shown.
 */
package com.lanvitia.cfl.app.contact;

import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.UserListHostAdapter;
import com.lanvitia.cfl.app.common.UserListListener;
import com.lanvitia.cfl.model.Group;
import com.lanvitia.cfl.model.User;

public class GroupContactListFragment extends BaseListFragment<User> {

    private Group group;

    @Override
    public void initializeView() {
        super.initializeView();

        listViewHost.setAdapter(new UserListHostAdapter(new UserListListener(
                this)));

        Button editButton = (Button) view.findViewById(R.id.button_edit);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onEditButtonClick();
            }
        });

        updateListView();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (group != null) {
            models = group.getUsers();
            updateListView();
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_group_contactlist;
    }

    public void setGroup(Group group) {
        this.group = group;
        // group is dereferenced here, so passing null throws NullPointerException.
        models = group.getUsers();
    }

    /**
     * On edit button click.
     */
    private void onEditButtonClick() {
        GroupAssignFragment fragment = new GroupAssignFragment();
        // The same Group object is passed on, which is how the assign screen's changes reach
        // onResume here.
        fragment.setGroup(group);
        startFragment(getContainerId(), fragment);
    }
}
