/*
 * Changes the signed-in user's password after checking the form locally. A checkbox switches all
 * three password fields between masked and plain text together. onAction1 checks that the old and
 * new fields have text, lets PasswordUtil validate the new password against its confirmation, and
 * only then calls API.changePassword, reporting the outcome through alerts.
 */
package com.lanvitia.cfl.app.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.util.InvalidPasswordFormatException;
import com.lanvitia.cfl.util.PasswordUtil;

public class PasswordChangeActivity extends CoreActivity {

    private EditText oldPasswordEdit;

    private EditText newPasswordEdit;

    private EditText confirmPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);

        oldPasswordEdit = (EditText) findViewById(R.id.edit_password_old);
        newPasswordEdit = (EditText) findViewById(R.id.edit_password_new);
        confirmPasswordEdit = (EditText) findViewById(R.id.edit_password_confirm);
        CheckBox showPasswordCheck = (CheckBox) findViewById(R.id.check_show_password);

        showPasswordCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            
                // HideReturnsTransformationMethod shows the typed characters and
                // PasswordTransformationMethod masks them again; all three fields are switched so
                // they never disagree.
                if (isChecked) {
                    oldPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onAction1() {

        // Validate user info.
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        // Checks run in order and only the first failure is reported; confirmPassword is not
        // checked here but is passed to PasswordUtil.
        if (TextUtils.isEmpty(oldPassword)) {
            alert(getString(R.string.please_enter_old_password));
        } else if (TextUtils.isEmpty(newPassword)) {
            alert(getString(R.string.please_enter_new_password));
        } else {

            try {
                // PasswordUtil reports a problem by throwing, and its message is shown directly as
                // the alert text.
                PasswordUtil.validatePassword(newPassword, confirmPassword);
            } catch (InvalidPasswordFormatException e) {
                alert(e.getMessage());
                // Returning here keeps the request from being sent with a rejected password.
                return;
            }

            API.changePassword(oldPassword, newPassword, new APIResponseHandler<APIResponse>() {

                @Override
                public void onSuccess(APIResponse response) {

                    // Only a successful reply leaves the screen; every error path keeps the typed
                    // fields so the user can retry.
                    alertAndBack(getString(R.string.change_success));
                }

                @Override
                public void onSuccessError(APIResponse response) {

                    // onSuccessError shows the server's own message, while onFailure shows the
                    // fixed change_fail text no matter what error or response it receives.
                    alert(response.getMessage());
                }

                @Override
                public void onFailure(Throwable error, String response) {

                    alert(getString(R.string.change_fail));
                }

                @Override
                protected Class<APIResponse> getResponseClass() {

                    return APIResponse.class;
                }
            });

        }
    }

}
