/*
 * Lists contacts fetched with API.getContacts, and the fetch happens only while models is still
 * null. The invite button opens ContactEditFragment with this fragment as its listener. The remove
 * button opens ContactRemoveFragment over the same models list. Subclasses override the layout,
 * filtering and these two button handlers.
 */
package com.lanvitia.cfl.app.contact;

import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.UserListHostAdapter;
import com.lanvitia.cfl.app.common.UserListListener;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.model.User;

import java.util.ArrayList;

public class ContactListFragment extends BaseListFragment<User> implements View.OnClickListener {
    @Override
    public void initializeView() {
        super.initializeView();

        listViewHost.setAdapter(new UserListHostAdapter(new UserListListener(this)));

        Button addButton = (Button) view.findViewById(R.id.button_invite);
        Button deleteButton = (Button) view.findViewById(R.id.button_remove);
        Button backButton = (Button) view.findViewById(R.id.title_button_back);
        // The back button is optional in the layout, so it is wired only when present.
        if (backButton != null) {
            // return to the previous page when the back button is clicked
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CoreActivity) getActivity()).onBack();
                }
            });
        }

        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        updateListView();
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_contact_list;
    }

    @Override
    protected void getModels() {
        // Skips the request when models is already set, either from an earlier load or from a list
        // handed in with setContacts.
        if (models == null) {
            API.getContacts(new APIResponseHandler<UserListResponse>() {
                @Override
                public void onSuccess(UserListResponse response) {
                    models = response.getUsers();
                    updateListView();
                }

                @Override
                public void onSuccessError(UserListResponse response) {
                    // An error reply leaves an empty list, so later filtering has a list to
                    // iterate.
                    models = new ArrayList<>();
                }

                @Override
                protected Class<UserListResponse> getResponseClass() {
                    return UserListResponse.class;
                }
            });
        }
    }

    protected void onAddButtonClick() {
        ContactEditFragment fragment = new ContactEditFragment();
        // The contact saved in the editor is reported back to this list through the listener
        // callbacks.
        fragment.setListener(this);
        startFragment(getContainerId(), fragment);
    }

    protected void onRemoveButtonClick() {
        ContactRemoveFragment fragment = new ContactRemoveFragment();
        // The list reference is shared, so removals made on that screen also shrink this list.
        fragment.setContacts(models);
        startFragment(getContainerId(), fragment);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.button_invite) {
            onAddButtonClick();
        } else if (viewId == R.id.button_remove) {
            onRemoveButtonClick();
        }
    }
}
