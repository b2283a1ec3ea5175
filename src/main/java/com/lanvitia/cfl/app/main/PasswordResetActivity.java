/*
 * Asks the server to reset a forgotten password for a username and email pair, after checking
 * locally that both fields have text.
 */
package com.lanvitia.cfl.app.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.core.CoreActivity;

public class PasswordResetActivity extends CoreActivity {

    private EditText usernameEdit;

    private EditText emailEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);

        usernameEdit = (EditText) findViewById(R.id.edit_username);
        emailEdit = (EditText) findViewById(R.id.edit_email);
    }

    @Override
    public void onAction1() {

        String username = usernameEdit.getText().toString();
        String email = emailEdit.getText().toString();

        // Only the first empty field is reported: username is checked before email, and nothing is
        // sent until both are filled.
        if (TextUtils.isEmpty(username)) {
            alert(getString(R.string.please_enter_your_username));
        } else if (TextUtils.isEmpty(email)) {
            alert(getString(R.string.please_enter_your_email));
        } else {

            API.resetPassword(username, email, new APIResponseHandler<APIResponse>() {

                @Override
                public void onSuccess(APIResponse response) {

                    // On success the user is told to check their email, and the screen closes.
                    alertAndBack(getString(R.string.reset_success_please_check_your_email_to_get_new_password));
                }

                @Override
                public void onSuccessError(APIResponse response) {

                    // A reply the server marks as an error shows the server's message, while
                    // onFailure always shows the fixed reset_fail text, and both keep the screen
                    // open.
                    alert(response.getMessage());
                }

                @Override
                public void onFailure(Throwable error, String response) {

                    alert(getString(R.string.reset_fail));
                }

                @Override
                protected Class<APIResponse> getResponseClass() {

                    return APIResponse.class;
                }
            });
        }

    }

}
