/*
 * Multi-select deletion over a contact list handed in with setContacts. initializeView does not
 * call super; it builds its own search field and a MULTIPLE-mode list host, so the parent's
 * invite, remove and back button wiring is left out. Each keystroke refilters the list. Action 1
 * deletes the selected ids and, on success, removes them from the shared list.
 */
package com.lanvitia.cfl.app.contact;

import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.common.UserSelectListHostAdapter;
import com.lanvitia.cfl.core.AbsTextWatcher;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.List;

public class ContactRemoveFragment extends ContactListFragment {
    @Override
    protected int getViewId() {
        return R.layout.fragment_circle_removemember;
    }

    @Override
    public void initializeView() {
        setTitleText(getString(R.string.remove_contacts));

        // keywordEdit and listViewHost are assigned here because the parent's initializeView is
        // never run.
        keywordEdit = (EditText) view.findViewById(R.id.edit_search);

        listViewHost = new ListViewHost<>(getActivity(), view, ListViewHost.MULTIPLE);
        listViewHost.setAdapter(new UserSelectListHostAdapter());
        updateListView();

        keywordEdit.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateListView();
            }
        });
    }

    public void setContacts(List<User> contacts) {
        models = contacts;
    }

    @Override
    public void onAction1() {
        List<User> selectedContacts = listViewHost.getSelectedValues();
        final List<Integer> selectedIds = CollectionUtils.getObjectIds(selectedContacts);
        // With nothing selected, an alert is shown and no request is made.
        if (selectedIds.size() == 0) {
            alert(getString(R.string.no_user_selected));
        } else {
            API.deleteContacts(selectedIds, new APIResponseHandler<APIResponse>() {
                @Override
                public void onSuccess(APIResponse response) {
                    alert(getString(R.string.delete_success));
                    // Removes the deleted ids from models, which is the caller's list, so the
                    // caller's list loses them too.
                    CollectionUtils.deleteObjectWithIds(models, selectedIds);
                    updateListView();
                }

                @Override
                public void onSuccessError(APIResponse response) {
                    alert(getString(R.string.delete_fail));
                }

                // A request failure shows the same message as a server error.
                @Override
                public void onFailure(Throwable error, String response) {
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
