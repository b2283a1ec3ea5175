/*
 * Edits a living will through LivingWillEditView, starting from the cached will in UserManager or
 * from an empty LivingWill when none is cached. Action 1 sends the form's values to the API. On
 * success, the response is merged into the same object and stored back in UserManager for
 * LivingWillActivity.onResume to show, and then the screen alerts and goes back. File paths picked
 * for the document arrive in onActivityResult and are passed to the view.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.LivingWillResponse;
import com.lanvitia.cfl.core.K;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.LivingWill;

public class LivingWillEditActivity extends UserCoreActivity {

    private LivingWillEditView editView;

    private LivingWill livingWill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livingwill_edit);

        livingWill = UserManager.getLivingWill();
        // No cached will means a first will is being created.
        if(livingWill == null) {
            livingWill = new LivingWill();
        }

        editView = new LivingWillEditView(this);
        editView.setLivingWill(livingWill);
    }

    private void saveLivingWill() {
        API.saveLivingWill(userId, editView.getLivingWillInfo(), new APIResponseHandler<LivingWillResponse>() {
            @Override
            protected Class<LivingWillResponse> getResponseClass() {
                return LivingWillResponse.class;
            }

            @Override
            public void onSuccess(LivingWillResponse response) {
                // The cache is updated only after a successful save, so a failed save leaves the
                // view screen showing the previous will.
                livingWill.copyFrom(response.getLivingWill());
                UserManager.setLivingWill(livingWill);
                alertAndBack(getString(R.string.save_success));
            }

            @Override
            public void onSuccessError(LivingWillResponse response) {
                alert(getString(R.string.save_fail));
            }
        });
    }

    @Override
    public void onAction1() {
        saveLivingWill();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case K.REQUEST_SELECT_FILE:
                    Bundle bundle = data.getExtras();
                    // Only an OK result with extras updates the file path; cancelled or other
                    // results are ignored.
                    if (bundle != null) {
                        String path = bundle.getString("RESULT_PATH");
                        editView.setFilePath(path);
                    }
                    break;
            }
        }
    }
}
