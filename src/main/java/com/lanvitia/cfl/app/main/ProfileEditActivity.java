/*
 * Edits the signed-in user's profile and saves it to the server. onResume loads the shared user
 * from UserManager into a UserEditView. onAction1 reads the form back as a User, checks the names
 * and asks for confirmation when no carrier is set, and updateProfile sends it. On success the
 * server's user replaces the shared one and the form is refreshed before the screen closes.
 */
package com.lanvitia.cfl.app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.app.common.UserEditView;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;

public class ProfileEditActivity extends CoreActivity {

    private User user;

    private UserEditView editView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        editView = new UserEditView(this, this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reloading on each resume refills the form from the shared user, replacing what was typed
        // whenever the activity comes back to the foreground.
        updateUser();
    }

    private void updateUser() {

        user = UserManager.getUser();
        editView.setUser(user);
        System.out.println("email checkin:" + user.isEmailCheckin());
    }

    private void updateProfile(User user) {

        // The id comes from the shared user, not from the edited object, so the update targets the
        // signed-in account.
        API.updateProfile(UserManager.getUser().getUserId(), user, new APIResponseHandler<UserResponse>() {

            @Override
            public void onSuccess(UserResponse response) {

                // The returned user becomes the shared one, so other screens reading UserManager
                // see the saved values.
                UserManager.setUser(response.getUser());
                updateUser();
                alertAndBack(getString(R.string.update_success));
            }

            @Override
            public void onSuccessError(UserResponse response) {

                alert(getString(R.string.update_fail));
            }

            @Override
            protected Class<UserResponse> getResponseClass() {

                return UserResponse.class;
            }
        });
    }

    @Override
    public void onAction1() {

        // final lets the dialog's click listener send this same object later.
        final User user = editView.getUserInfo();

        // Checks run in order and stop at the first problem; the carrier check only asks for
        // confirmation rather than blocking.
        if (TextUtils.isEmpty(user.getFirstName())) {
            alert(getString(R.string.please_enter_first_name));
        } else if (TextUtils.isEmpty(user.getLastName())) {
            alert(getString(R.string.please_enter_last_name));
        } else if (TextUtils.isEmpty(user.getCarrier()) || "None".equals(user.getCarrier())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.adding_the_correct_mobile_carrier_will_ensure_that_connected_for_life_text_messages_are_sent_and_received_are_you_sure_you_dont_want_it)).setPositiveButton(getString(R.string.dialog_confirm_spam_confirm_button), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The profile is sent only if the confirm button is pressed; the cancel button
                    // has no listener and just closes the dialog.
                    updateProfile(user);
                }
            }).setNegativeButton(getString(R.string.dialog_confirm_spam_cancel_button), null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            updateProfile(user);
        }

    }
}
