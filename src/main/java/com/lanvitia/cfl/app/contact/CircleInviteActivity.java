/*
 * A screen for inviting a person by name and email into the current caree's circle. onCreate takes
 * an optional ModelListener from ShareDataManager and binds the three edit fields from the
 * fragment_circle_invite layout. onAction1 requires all three fields and calls inviteUser for the
 * current caree. On success it gives the listener a locally built CircleInvitation for the
 * invitee, then alerts and goes back.
 */
package com.lanvitia.cfl.app.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.CircleInvitation;
import com.lanvitia.cfl.model.CircleRole;

public class CircleInviteActivity extends CoreActivity{
    
    private EditText firstNameEdit;
    private EditText lastnameEdit;
    private EditText emailEdit;
    /**
     * Taken from ShareDataManager, where the opening screen may have left it; it is null when
     * nothing was stored.
     */
    private ModelListener<CircleInvitation> listener;
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_circle_invite);
        
        listener = (ModelListener<CircleInvitation>) ShareDataManager.popData("com.lanvitia.cfl.MODEL_LISTENER");
        
        firstNameEdit = (EditText) findViewById(R.id.edit_firstname);
        lastnameEdit = (EditText) findViewById(R.id.edit_lastname);
        emailEdit = (EditText) findViewById(R.id.edit_email);
    }
    
    @Override
    public void onAction1() {
        final String firstName = firstNameEdit.getText().toString();
        final String lastName = lastnameEdit.getText().toString();
        final String email = emailEdit.getText().toString();

        // If any of the three fields is empty, the request is not sent.
        if ((TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName) || TextUtils.isEmpty(email))) {
            alert(getString(R.string.please_enter_information));
        }
        else {
            // The invitation goes to the current caree's circle, so getCurrentCaree must not be
            // null here.
            API.inviteUser(firstName, lastName, email, UserManager.getCurrentCaree().getUserId(), new APIResponseHandler<APIResponse>() {

                @Override
                protected Class<APIResponse> getResponseClass() {
                    return APIResponse.class;
                }

                @Override
                public void onSuccess(APIResponse response) {
                    if(listener != null){
                        // The invitation is built locally rather than read from the response: type
                        // email, name "first last" (Ann and Lee give "Ann Lee"), and the
                        // care_giver role.
                        CircleInvitation invitation = new CircleInvitation();
                        invitation.setType("email");
                        invitation.setName(firstName + " " + lastName);
                        CircleRole role = new CircleRole();
                        role.setName(getString(R.string.care_giver));
                        invitation.setRole(role);
                        listener.onAddModel(invitation );
                    }
                    // Runs whether or not a listener was present, so the screen closes after every
                    // successful invite.
                    alertAndBack(getString(R.string.invite_success));
                }

                @Override
                public void onSuccessError(APIResponse response) {
                    alert(response.getErrorDescription());
                }
            });
        }
    }
}
