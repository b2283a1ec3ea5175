/*
 * Edits a user's helper roles as comma-separated text in a single field. The user comes from
 * ShareDataManager under a fixed key, and the list of pickable roles is fetched from the API into
 * allHelperRoles. The select button opens a single-choice dialog that appends the chosen role to
 * the text. onAction1 splits the text on commas and sends it to the server. On success the
 * returned roles are stored on the user and the screen closes.
 */
package com.lanvitia.cfl.app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.HelperRoleListResponse;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HelperRoleActivity extends CoreActivity{
	
	private EditText helperRoleEdit;
	private User user;
	/**
	 * A zero-length template for toArray, which then allocates a new String array of the right
	 * size.
	 */
	private String[] STRING_ARRAY = new String[0];
	private String[] allHelperRoles = new String[0];
	private List<String> helperRoles = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_helper_role);
		// The key is popped, so a recreated activity gets no user and only shows the invalid-user
		// alert.
		user = (User) ShareDataManager.popData("com.lanvitia.cfl.USER");
		if(user == null){
			alert(getString(R.string.invalid_user));
		}else{
			// The request is sent before the views exist. Until it succeeds the dialog lists no
			// roles, and OK returns early.
			getHelperRoles();
			if(user.getHelperRoleNames()!=null)
				helperRoles.addAll(user.getHelperRoleNames());
			initializeView();
		}
	}
	
	@Override
	public void initializeView() {
		helperRoleEdit =  (EditText)findViewById(R.id.edit_helper_role);
		Button selectButton = (Button)findViewById(R.id.button_select);
		helperRoleEdit.setText(ListUtils.join(helperRoles, ","));
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(HelperRoleActivity.this);
				final int[] which = { 0 }; // default choice
				builder.setTitle(getString(R.string.helper_roles))
						.setSingleChoiceItems(allHelperRoles, which[0],
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int witch) {
										which[0] = witch;
									}
								})
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										// roles may not be loaded yet
										if (which[0] >= allHelperRoles.length) {
											return;
										}
										helperRoles.clear();
										// The list is rebuilt from the current text so hand edits
										// are kept. For example, text "Driver" plus the pick
										// "Cook" becomes [Driver, Cook], then ListUtils.filter
										// runs and the text reads "Driver,Cook". Picking a role
										// that is already listed leaves the text unchanged.
										helperRoles.addAll(Arrays.asList(helperRoleEdit.getText().toString().split(",")));
										String selected = allHelperRoles[which[0]];
										if(helperRoles.indexOf(selected)==-1){
											helperRoles.add(selected);
											helperRoles = ListUtils.filter(helperRoles);
											helperRoleEdit.setText(ListUtils.join(helperRoles, ","));
										}
								}
						})
						.setNegativeButton(R.string.cancel, null);
				builder.create().show();
			}
		});
	}
	
    private void getHelperRoles() {
        API.getHelperRole(new APIResponseHandler<HelperRoleListResponse>() {
            @Override
            public void onSuccess(HelperRoleListResponse responseData) {
            	allHelperRoles = responseData.getHelperRoles().toArray(STRING_ARRAY);
            }

            @Override
            protected Class<HelperRoleListResponse> getResponseClass() {
                return HelperRoleListResponse.class;
            }
        });
    }
	    
	private void updateHelperRole(){
		// Splitting does no trimming, so "a, b" is sent as "a" and " b".
		helperRoles = new ArrayList<String>(Arrays.asList(helperRoleEdit.getText().toString().split(",")));
		API.updateHelperRole(user.getId(), helperRoles, new APIResponseHandler<HelperRoleListResponse>() {
            @Override
            public void onSuccess(HelperRoleListResponse responseData) {
            	// The server's returned list replaces the user's roles, rather than the locally
            	// split list.
            	user.setHelperRoleNames(responseData.getHelperRoles());
            	alertAndBack(getString(R.string.save_success));
            }

            @Override
            public void onSuccessError(HelperRoleListResponse responseData) {
            	alert(getString(R.string.save_fail));

            }
            
            @Override
            protected Class<HelperRoleListResponse> getResponseClass() {
            	return HelperRoleListResponse.class;
            }
        });
	}
	
	@Override
    public void onAction1() {
		updateHelperRole();
    }


}
