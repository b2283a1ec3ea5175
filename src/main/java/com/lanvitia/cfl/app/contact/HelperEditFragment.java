/*
 * Adds or edits a helper using the contact edit screen. initializeView chooses edit or add from
 * the user's id. onAction1 checks that the first and last names are filled, saves through the
 * helper API, tells the listener whether the user was added or updated, then shows a message and
 * goes back.
 */
package com.lanvitia.cfl.app.contact;

import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.model.User;

/**
 * The helper edit fragment.
 */
public class HelperEditFragment extends ContactEditFragment {

    @Override
    protected int getViewId() {
        return R.layout.fragment_contact_edit;
    }

    @Override
    public void initializeView() {
        super.initializeView();

        // A nonzero id marks a saved user, so the save is reported as an update; an id of zero
        // means a new helper, which gets type 2 before editing.
        if (user.getId() != 0) {
            isUpdate = true;
            setTitleText(getString(R.string.edit_helper));
        } else {
            setTitleText(getString(R.string.add_helper));
            user.setType(2);
        }
    }

    @Override
    public void onAction1() {
        // The values are read from the form, not from user, so the checks and the save use what is
        // on screen.
        User editUser = editView.getUserInfo();

        // The first name is checked before the last name, so only one message shows at a time.
        if (TextUtils.isEmpty(editUser.getFirstName())) {
            alert(getString(R.string.please_enter_first_name));
        } else if (TextUtils.isEmpty(editUser.getLastName())) {
            alert(getString(R.string.please_enter_last_name));
        } else {
            API.saveHelper(editUser, new APIResponseHandler<UserResponse>() {

                @Override
                protected Class<UserResponse> getResponseClass() {
                    return UserResponse.class;
                }

                @Override
                public void onSuccess(UserResponse response) {
                    // The server's copy replaces the local user, so it carries the id the server
                    // assigned.
                    user = response.getUser();

                    if (listener != null) {
                        if (isUpdate) {
                            listener.onUpdateModel(response.getUser());
                        } else {
                            listener.onAddModel(response.getUser());
                        }
                    }

                    alertAndBack(getString(R.string.save_success));
                }

                @Override
                public void onSuccessError(UserResponse response) {
                    // On an error reply the screen stays open and the listener is not called.
                    alert(getString(R.string.save_fail));
                }
            });
        }
    }
}
