/*
 * Lets the user choose a new picture for a stored medication and upload it, then updates the
 * shared UserMedication and notifies an optional listener. The medication and listener arrive
 * through ShareDataManager under fixed keys. The chosen bitmap and the image view are inherited
 * from ImageActivity.
 */
package com.lanvitia.cfl.app.medication;

import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserMedicationResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.main.ImageActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.UserMedication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MedicationImageActivity extends ImageActivity {
    private UserMedication med;
    private ModelListener<UserMedication> listener;
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both values are assigned before super.onCreate, so they are already set if the base
        // class calls initImageView, which reads med, during creation. The listener may be null,
        // but med must be present.
        med = (UserMedication) ShareDataManager.peekData("com.lanvitia.cfl.USER_MEDICATION");
        listener = (ModelListener<UserMedication>) ShareDataManager.peekData("com.lanvitia.cfl.MODEL_LISTENER");
        
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initImageView() {
        ImageLoader.getInstance().displayImage(med.getPictureUrl(), imageView);
    }

    @Override
    protected void onSaveButtonClick() {
        // A null bitmap means no picture has been chosen yet, so nothing is sent.
        if (bitmap == null) {
            alert(getString(R.string.please_choose_picture));
        } else {
            String data = getEncodedBitmapData(bitmap);
            
            API.uploadMedicationPicture(med.getId(), data, new APIResponseHandler<UserMedicationResponse>() {
                @Override
                public void onSuccess(UserMedicationResponse response) {
                    // Updates the med object shared by the caller with the server's version before
                    // the listener is told and the screen closes.
                    med.copyFrom(response.getUserMedication());
                    
                    if (listener != null) {
                        listener.onUpdateModel(med);
                    }
                    
                    alertAndBack(getString(R.string.upload_success));
                }

                @Override
                public void onSuccessError(UserMedicationResponse response) {
                    // A response that reports an error shows the server's message and stays on
                    // this screen; a transport failure instead shows the generic upload_fail text.
                    alert(response.getMessage());
                }

                @Override
                public void onFailure(Throwable error, String response) {
                    alert(getString(R.string.upload_fail));
                }
                
                @Override
                protected Class<UserMedicationResponse> getResponseClass() {
                    return UserMedicationResponse.class;
                }
            });
        }
    }
}
