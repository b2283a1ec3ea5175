/*
 * Multi-select screen that adds contacts to favorites or removes them, in one mode chosen by
 * setDeleting before the screen is shown. The list shows only contacts whose favorite flag equals
 * deleting. Action 1 sends the selected ids to the matching API call. On success it flips the flag
 * on the selected User objects, which belong to the caller's list, and refilters so they drop out.
 */
package com.lanvitia.cfl.app.contact;

import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.UserSelectListHostAdapter;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactFavoriteSelectFragment extends BaseListFragment<User> {
    /**
     * Read by onResume and filter, so it must be set before the fragment is started.
     */
    protected boolean deleting;

    @Override
    protected int getViewId() {
        return R.layout.fragment_group_assign;
    }

    @Override
    public void initializeView() {
        super.initializeView();

        listViewHost.setAdapter(new UserSelectListHostAdapter());
        updateListView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Delete mode gets a yellow button with white text; add mode gets a light green button
        // with black text.
        Button action1 = actionBar.getAction1();
        if (deleting) {
            action1.setBackgroundResource(R.drawable.button_yellow);
            action1.setTextColor(getResources().getColor(R.color.white));
            action1.setText(getString(R.string.global_settings_delete));
        } else {
            action1.setBackgroundResource(R.drawable.button_lightgreen);
            action1.setTextColor(getResources().getColor(R.color.black));
            action1.setText(getString(R.string.add));
        }
    }

    public void setContacts(List<User> contacts) {
        // The caller's list reference is kept, so flag changes made here show in the caller's list
        // as well.
        this.models = contacts;
    }

    public void setDeleting(boolean isDelete) {
        this.deleting = isDelete;
    }

    @Override
    protected void filter() {
        String keyword = keywordEdit.getText().toString();
        if (keyword == null) {
            keyword = "";
        } else {
            keyword = keyword.toLowerCase();
        }

        filteredModels = new ArrayList<>();
        for (User t : models) {
            // For example, deleting=true lists only favorites to remove, and deleting=false lists
            // only non-favorites to add.
            if (deleting == t.isFavorite() && t.match(keyword)) {
                filteredModels.add(t);
            }
        }
    }

    @Override
    public void onAction1() {
        final List<User> selectedContacts = listViewHost.getSelectedValues();
        // The ids go to the request, and the final User list is kept for the callback to update.
        final List<Integer> selectedContactIds = CollectionUtils.getObjectIds(selectedContacts);
        if (deleting) {
            API.deleteFavoriteContacts(selectedContactIds, new APIResponseHandler<APIResponse>() {
                @Override
                public void onSuccess(APIResponse response) {
                    // Flags change only after the server succeeds. updateListView then hides these
                    // contacts because they no longer fit the mode.
                    makeFavoriteContact(selectedContacts, false);
                    updateListView();
                    alert(getString(R.string.success));
                }

                @Override
                public void onSuccessError(APIResponse response) {
                    // On a server error, its message is shown as received.
                    alert(response.getMessage());
                }

                @Override
                protected Class<APIResponse> getResponseClass() {
                    return APIResponse.class;
                }
            });
        } else {
            API.addFavoriteContacts(selectedContactIds, new APIResponseHandler<APIResponse>() {
                @Override
                public void onSuccess(APIResponse response) {
                    makeFavoriteContact(selectedContacts, true);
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
    }

    private void makeFavoriteContact(List<User> contacts, boolean favorite) {
        for (User c : contacts) {
            c.setFavorite(favorite);
        }
    }
}
