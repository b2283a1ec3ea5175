/*
 * Lists groups with check boxes for deleting them and lets a tapped group name be renamed in
 * place. setGroups must be called with the list before the view is built, and the list is shared
 * with the caller. onClick swaps the row's name TextView for an EditText; when the keyboard's Done
 * action fires, updateGroupName sends the new name to the server and the TextView is shown again.
 * onAction1 deletes the checked groups on the server and, on success, removes them from the shared
 * list by id.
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
import com.lanvitia.cfl.api.response.GroupResponse;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.GroupSelectListHostAdapter;
import com.lanvitia.cfl.model.Group;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.List;

/**
 * Remove group fragment.
 */
public class GroupRemoveFragment extends BaseListFragment<Group> implements
        View.OnClickListener {

    @Override
    public void initializeView() {
        super.initializeView();

        // The adapter gets this fragment as its click listener, which is how taps on a name reach
        // onClick.
        listViewHost.setAdapter(new GroupSelectListHostAdapter(this));
        setTitleText(getString(R.string.remove_or_edit_care_team));
        updateListView();
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_group_remove;
    }

    /**
     * Sets groups.
     * 
     * @param groups
     */
    public void setGroups(List<Group> groups) {
        // Stores the caller's list itself, so deletions here also remove the groups from the list
        // screen.
        this.models = groups;
    }

    /**
     * Updates group name.
     * 
     * @param group
     * @param name
     */
    private void updateGroupName(final Group group, final String name) {
        // if the name is not the same then update
        if (!name.equals(group.getName())) {
            // The request is sent only when the text differs from the current name, so pressing
            // Done on an unchanged name costs no server call.
            API.updateGroup(group.getId(), name,
                    new APIResponseHandler<GroupResponse>() {

                        @Override
                        public void onSuccess(GroupResponse response) {
                            // The local name changes only after the server accepts it; on an error
                            // reply the old name stays and the message is shown.
                            group.setName(name);
                            updateListView();
                        }

                        @Override
                        protected Class<GroupResponse> getResponseClass() {
                            return GroupResponse.class;
                        }

                        @Override
                        public void onSuccessError(GroupResponse response) {
                            alert(response.getMessage());
                        }
                    });
        }
    }

    /* (non Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Name text view
        int index = ((Integer) v.getTag()).intValue();
        // v is the tapped name TextView, and its tag holds the row's position. That position picks
        // the group in filteredModels and, less the first visible position, the row view.
        View itemView = listViewHost.getContentListView().getChildAt(
                index - listViewHost.getContentListView().getFirstVisiblePosition());

        final TextView nameText = (TextView) v;
        final EditText nameEdit = (EditText) itemView
                .findViewById(R.id.edit_name);
        // filteredModels is indexed rather than models because the row position refers to the list
        // as shown.
        final Group group = filteredModels.get(index);

        nameText.setVisibility(View.GONE);
        nameEdit.setVisibility(View.VISIBLE);
        nameEdit.clearFocus();
        nameEdit.requestFocus();
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {

                // Other editor actions leave the EditText showing.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // update group name
                    updateGroupName(group, nameEdit.getText().toString());

                    // change view visibility
                    nameText.setVisibility(View.VISIBLE);
                    // The views are swapped back as soon as Done is pressed, before the server
                    // replies; the group keeps its old name until onSuccess sets the new one and
                    // calls updateListView.
                    nameEdit.setVisibility(View.GONE);
                }

                // Returning false leaves the action unconsumed, so the EditText's default handling
                // of it still runs.
                return false;
            }
        });
    }

    @Override
    public void onAction1() {

        final List<Group> selectedGroups = listViewHost.getSelectedValues();
        final List<Integer> selectedIds = CollectionUtils
                .getObjectIds(selectedGroups);

        // With nothing checked, no request is sent; the alert reuses the no-user-selected message.
        if (selectedIds.size() == 0) {
            alert(getString(R.string.no_user_selected));
            return;
        }

        API.deleteGroups(selectedIds, new APIResponseHandler<APIResponse>() {

            @Override
            protected Class<APIResponse> getResponseClass() {
                return APIResponse.class;
            }

            @Override
            public void onSuccess(APIResponse response) {
                alert(getString(R.string.delete_success));
                // The local list is changed only after the server confirms, and entries are
                // matched by id.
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
