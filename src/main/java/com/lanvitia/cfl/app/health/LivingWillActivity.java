/*
 * Shows the living will of the user in userId, fetched from the API when the screen is created and
 * kept in UserManager as a one-will cache. updateView switches between an empty panel and a detail
 * panel, and enables buttons according to whether a will exists. Action 1 downloads the will's
 * document into a folder chosen in FileDialog, whose result returns through onActivityResult.
 * Action 2 and the add button open LivingWillEditActivity, which saves into the same cache that
 * onResume reads back. Delete asks for confirmation, calls the API, and clears both the cache and
 * the local will.
 */
package com.lanvitia.cfl.app.health;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.LivingWillResponse;
import com.lanvitia.cfl.app.common.ShareView;
import com.lanvitia.cfl.core.K;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.dialog.FileDialog;
import com.lanvitia.cfl.dialog.SelectionMode;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.LivingWill;
import com.lanvitia.cfl.util.FileUtils;

import java.io.File;

public class LivingWillActivity extends UserCoreActivity implements View.OnClickListener {

    /**
     * The will on screen; null, or an id of 0 or less, counts as no will.
     */
    private LivingWill livingWill;

    private DocumentDetailView detailView;

    private View noDataView, dataView;

    private Button shareButton, addButton, deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livingwill);

        noDataView = this.findViewById(R.id.view_no_data);
        dataView = this.findViewById(R.id.view_detail);

        shareButton = (Button) this.findViewById(R.id.button_share);
        addButton = (Button) this.findViewById(R.id.button_add);
        deleteButton = (Button) this.findViewById(R.id.button_delete);

        shareButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Built once and reused; updateView only passes it a new model.
        detailView = new DocumentDetailView<LivingWill>(this);
        // The cache holds one user's will, so it is fetched again for this screen's user. Until it
        // arrives onResume finds nothing loaded, and onSuccess of this request fills the screen.
        UserManager.setLivingWillLoaded(false);
        getLivingWill();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the cached will only after a fetch has succeeded, for example when returning from
        // the edit screen, which stores the saved will in UserManager.
        if(UserManager.isLivingWillLoaded()) {
            livingWill = UserManager.getLivingWill();
            updateView();
        }
    }

    private void getLivingWill() {
        API.getLivingWill(userId, new APIResponseHandler<LivingWillResponse>() {
            @Override
            protected Class<LivingWillResponse> getResponseClass() {
                return LivingWillResponse.class;
            }

            @Override
            public void onSuccess(LivingWillResponse response) {
                // Replaces the local will, refreshes the cache and sets the loaded flag before
                // redrawing.
                livingWill = response.getLivingWill();
                UserManager.setLivingWill(livingWill);
                UserManager.setLivingWillLoaded(true);
                updateView();
            }

            @Override
            public void onSuccessError(LivingWillResponse response) {

            }
        });
    }

    private void updateView() {
        // Example: a will with id 7 shows the detail panel, while a will with id 0 shows the empty
        // panel just as null does.
        boolean hasWill = this.livingWill != null && this.livingWill.getId() > 0;
        if(hasWill) {
            noDataView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
            detailView.setModel(livingWill);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
        }

        // Add is offered only when there is no will; delete, share and both action bar actions
        // only when there is one.
        addButton.setEnabled(!hasWill);
        deleteButton.setEnabled(hasWill);

        actionBar.getAction1().setEnabled(hasWill);
        actionBar.getAction2().setEnabled(hasWill);
        shareButton.setEnabled(hasWill);
    }

    /**
     * Download needs a document URL. The chosen target folder comes back in onActivityResult under
     * request code K.REQUEST_SAVE_FILE.
     */
    @Override
    public void onAction1() {
        // Download
        if(livingWill == null || livingWill.getDocumentFileUrl() == null) {
            alert(getString(R.string.no_file_to_download));
        }
        else {
            Intent intent = new Intent(this, FileDialog.class);
            // The folder browser opens at the external storage root in create mode.
            intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getPath());

            //can user select directories or not
            intent.putExtra("CAN_SELECT_DIR", true);
            intent.putExtra("SELECTION_MODE", SelectionMode.MODE_CREATE);
            // K.REQUEST_SAVE_FILE must match the case in onActivityResult.
            this.startActivityForResult(intent, K.REQUEST_SAVE_FILE);
        }
    }

    private void onDeleteButtonClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_delete))
                .setPositiveButton(
                        getString(R.string.dialog_confirm_spam_confirm_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // deleteLivingWill only starts the request, so the dialog closes
                                // at once while the result arrives in its handler.
                                deleteLivingWill();
                                dialog.cancel();
                            }
                        }
                )
                .setNegativeButton(
                        getString(R.string.dialog_confirm_spam_cancel_button),
                        null
                );
        // The negative button has no listener, so it just closes the dialog.
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onAction2() {
        Intent intent = new Intent(this, LivingWillEditActivity.class);
        // Only the user id is passed; the edit screen takes the will itself from UserManager.
        intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
        this.startActivity(intent);
    }

    private void deleteLivingWill() {
        API.deleteLivingWill(userId, new APIResponseHandler<APIResponse>() {
            @Override
            protected Class<APIResponse> getResponseClass() {
                return APIResponse.class;
            }

            @Override
            public void onSuccess(APIResponse response) {
                // Clearing the cache makes a later edit start from an empty LivingWill. The loaded
                // flag stays true, so onResume then shows the empty panel.
                UserManager.setLivingWill(null);
                livingWill = null;
                alert(getString(R.string.delete_success));
                updateView();
            }

            @Override
            public void onSuccessError(APIResponse response) {
                // The will stays on screen when the server reports a failure.
                alert(getString(R.string.delete_fail));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and unknown request codes do nothing.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case K.REQUEST_SAVE_FILE:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String path = bundle.getString("RESULT_PATH");
                        // The file is saved under the will's document file name in the folder
                        // returned under RESULT_PATH.
                        FileUtils.downloadFile(this, livingWill.getDocumentFileUrl(),
                                new File(path, livingWill.getDocumentFile()).getPath(), livingWill.getDocumentFile());
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Share, add and delete register this listener in onCreate. Add creates a first will.
        int vid = v.getId();
        if(vid == R.id.button_share) {
            // Sharing is handed to ShareView with the "living_will" string and this user's id.
            ShareView shareView = new ShareView(this, "living_will", userId);
            shareView.share();
        } else if(vid == R.id.button_delete) {
            onDeleteButtonClick();
        } else if(vid == R.id.button_add) {
            onAction2();
        }
    }
}
