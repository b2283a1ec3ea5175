/*
 * Edits an existing contact or creates a new one, and saves it with API.saveContact under the
 * signed-in user's id. A caller may pass a user through setUser before the view is built; without
 * one, a new User of type 2 is created. A nonzero id switches the screen into update mode. Action
 * 1 checks both names and asks for confirmation when no carrier is chosen, then saves. On success
 * the listener receives onUpdateModel or onAddModel, depending on the mode.
 */
package com.lanvitia.cfl.app.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.common.UserEditView;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.view.tab.TabFragment;

public class ContactEditFragment extends TabFragment {
    protected UserEditView editView;
    protected User         user;
    protected ModelListener<User> listener;
    /**
     * Set once in initializeView from a nonzero id; it decides which listener callback fires after
     * a save.
     */
    protected boolean      isUpdate;

    @Override
    protected int getViewId() {
        return R.layout.fragment_contact_edit;
    }

    @Override
    public void initializeView() {
        super.initializeView();

        editView = new UserEditView((CoreActivity)getActivity(), view);
        // Null when no setUser call came first, as with the add button in ContactListFragment.
        if (user == null) {
            user = new User();
            // contact user type
            user.setType(2);
        }

        // An id of 0 marks a user the server has not stored yet. The else branch also forces type
        // 2 on a passed-in user that has no id.
        if (user.getId() != 0) {
            isUpdate = true;
            setTitleText(getString(R.string.edit_contact));
            // In update mode the action button gets its own label as well as the edit title.
            actionBar.getAction1().setText(getString(R.string.message_view_attachment_download_action));
        } else {
            user.setType(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The form is refilled from user on each resume.
        editView.setUser(user);
    }

    public void setListener(ModelListener<User> listener) {
        this.listener = listener;
    }

    private void saveContact() {
        // The form is read again at save time, so the values on screen when the confirmation
        // dialog is accepted are the ones sent.
        User editUser = editView.getUserInfo();

        API.saveContact(UserManager.getUser().getUserId(), editUser, new APIResponseHandler<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                // The server's copy replaces the local user, carrying whatever the server
                // returned.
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
                alert(getString(R.string.save_fail));
            }

            @Override
            protected Class<UserResponse> getResponseClass() {
                return UserResponse.class;
            }

        });

    }

    @Override
    public void onAction1() {
        User editUser = editView.getUserInfo();
        // Checks run in order, and the first missing name shows its alert and stops there.
        if (TextUtils.isEmpty(editUser.getFirstName())) {
            alert(getString(R.string.please_enter_first_name));
        } else if (TextUtils.isEmpty(editUser.getLastName())) {
            alert(getString(R.string.please_enter_last_name));
        } else {
            // ask for confirmation if no carrier is selected
            System.out.println("getCarrier" + editUser.getCarrier());
            // An empty carrier and the literal "None" both count as unselected. The negative
            // button has no listener, so it only closes the dialog without saving.
            if (TextUtils.isEmpty(editUser.getCarrier()) || "None".equals(editUser.getCarrier())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.adding_the_correct_mobile_carrier_will_ensure_that_connected_for_life_text_messages_are_sent_and_received_are_you_sure_you_dont_want_it))
                        .setPositiveButton(getString(R.string.dialog_confirm_spam_confirm_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ContactEditFragment.this.saveContact();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_confirm_spam_cancel_button), null);
                builder.create().show();
            } else {
                saveContact();
            }
        }
    }

    public void setUser(User user) {
        this.user = user;
    }
}
