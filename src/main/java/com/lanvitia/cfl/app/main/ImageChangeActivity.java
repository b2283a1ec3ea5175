/*
 * Saves the picture chosen in the inherited ImageActivity screen. The bitmap is encoded with
 * getEncodedBitmapData and sent through API.uploadPicture. The user returned by the server then
 * replaces the one held in UserManager.
 */
package com.lanvitia.cfl.app.main;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.manager.UserManager;

public class ImageChangeActivity extends ImageActivity {
    @Override
    protected void onSaveButtonClick() {
        // bitmap is inherited and stays null until a picture is chosen. In that case nothing is
        // uploaded.
        if (bitmap == null) {
            alert(getString(R.string.please_choose_picture));
        } else {
            String data = getEncodedBitmapData(bitmap);

            API.uploadPicture(data, new APIResponseHandler<UserResponse>() {
                public void onSuccess(UserResponse response) {
                    // The user is stored before alertAndBack, so the updated record is already in
                    // UserManager when the screen returns.
                    UserManager.setUser(response.getUser());
                    alertAndBack(getString(R.string.save_success));
                }

                public void onSuccessError(UserResponse response) {
                    alert(response.getMessage());
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    alert(getString(R.string.upload_fail));
                }

                @Override
                protected Class<UserResponse> getResponseClass() {
                    return UserResponse.class;
                }
            });
        }
    }
}
