/*
 * Shows a contact's picture and uploads a new one on top of ImageActivity. The User comes from
 * ShareDataManager under "com.lanvitia.cfl.USER", the key ContactDetailFragment pushes before
 * starting this activity. Saving sends the encoded bitmap for the user's id and copies the
 * returned picture onto that User.
 */
package com.lanvitia.cfl.app.contact;

import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.app.main.ImageActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContactImageActivity extends ImageActivity {
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The user is loaded before super.onCreate, so it is set before any base-class setup runs.
        if (user == null) {
            user = (User) ShareDataManager.peekData("com.lanvitia.cfl.USER");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initImageView() {
        // With no user, nothing is loaded into the image view.
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.getPictureUrl(), imageView);
        }
    }

    @Override
    protected void onSaveButtonClick() {
        // Checked in order: a missing user, then no chosen bitmap, and only then the upload.
        if (user == null) {
            alert(getString(R.string.some_error_occurs));
        } else if (bitmap == null) {
            alert(getString(R.string.please_choose_picture));
        } else {
            String data = getEncodedBitmapData(bitmap);
            API.uploadContactPicture(user.getId(), data, new APIResponseHandler<UserResponse>() {
                @Override
                public void onSuccess(UserResponse response) {
                    // Only the picture field is copied from the server's user onto the local one.
                    user.setPicture(response.getUser().getPicture());
                    alertAndBack(getString(R.string.upload_success));
                }

                @Override
                public void onSuccessError(UserResponse response) {
                    alert(response.getMessage());
                }

                @Override
                public void onFailure(Throwable error, String response) {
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
