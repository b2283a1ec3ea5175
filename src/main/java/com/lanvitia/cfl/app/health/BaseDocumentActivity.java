/*
 * Base screen for viewing one document-backed record of type T for a user. model and detailView
 * are not assigned here and must be set before updateView is called. updateView switches between
 * an empty state and the detail view and enables buttons and actions by whether a saved record
 * exists. Layout buttons route through onClick to overridable hooks, action 1 starts a
 * save-to-folder flow that onActivityResult finishes, and action 2 calls the edit hook.
 * initializeView must have run first, because updateView uses the views it finds.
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
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.K;
import com.lanvitia.cfl.dialog.FileDialog;
import com.lanvitia.cfl.dialog.SelectionMode;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.Document;
import com.lanvitia.cfl.util.FileUtils;

import java.io.File;

public class BaseDocumentActivity<T extends Document> extends CoreActivity implements View.OnClickListener {
	
	/**
	 * A missing or 0 extra is replaced in onCreate by the logged-in user's id, so no extra means
	 * the user themself.
	 */
	protected int userId;
	/**
	 * Counts as present only when it is non-null and its id is above 0, so a record with id 0
	 * shows the empty state.
	 */
	protected T model;
	protected DetailView<T> detailView;
	
	private View noDataView;
	private View dataView;
	
	private Button shareButton;
	private Button addButton;
	private Button deleteButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get intent data
		Intent intent = getIntent();
		userId = intent.getIntExtra("com.lanvitia.cfl.USER_ID", 0);
		
		// Default value is self
		if (userId == 0) {
			userId = UserManager.getUser().getUserId();
		}
	}
	
	@Override
	public void initializeView() {
		super.initializeView();
		
		// Data view
		noDataView = findViewById(R.id.view_no_data);
		dataView = findViewById(R.id.view_detail);
		
		// Config button
		shareButton = (Button) findViewById(R.id.button_share);
		addButton = (Button) findViewById(R.id.button_add);
		deleteButton = (Button) findViewById(R.id.button_delete);
		Button createButton = (Button) findViewById(R.id.button_create);
		
		// Each button is optional in a layout: only the ones found get the listener, and
		// updateView skips the rest in the same way.
		if (shareButton != null) shareButton.setOnClickListener(this);
		if (addButton != null) addButton.setOnClickListener(this);
		if (createButton != null) createButton.setOnClickListener(this);
		if (deleteButton != null) deleteButton.setOnClickListener(this);
	}
	
	/**
	 * Just override this method
	 */
	protected void onShareButtonClick() {}
	
	/**
	 * Just override this method
	 */
	protected void onAddButtonClick() {}
	
	
	/**
	 * Just override this method
	 */
	protected void onCreateButtonClick() {}
	
	/**
	 * Just override this method
	 */
	protected void onEditButtonClick() {}
	
	
	/**
	 * Asks for confirmation, then calls doDelete()
	 */
	protected void onDeleteButtonClick() {
		// The negative button has no listener, so it only closes the dialog and doDelete is not
		// reached.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
			.setMessage(getString(R.string.are_you_sure_you_want_to_delete))
			.setPositiveButton(getString(R.string.dialog_confirm_spam_confirm_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					doDelete();
					dialog.cancel();
				}
			})
			.setNegativeButton(getString(R.string.dialog_confirm_spam_cancel_button), null);
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show(); 
	}
	
	
	/**
	 * Just override this method
	 */
	protected void doDelete() {}
	
	protected void updateView() {
		// Example: a model with id 0 gives false, so the empty view shows, add is enabled, and
		// delete, share and both actions are disabled.
		boolean hasModel = model != null && model.getId() > 0;
		
		if (hasModel) {
			noDataView.setVisibility(View.GONE);
			dataView.setVisibility(View.VISIBLE);
			// detailView must be non-null here; it receives the model reference itself and redraws
			// from it.
			detailView.setModel(model);
		} else {
			noDataView.setVisibility(View.VISIBLE);
			dataView.setVisibility(View.GONE);
		}
		
		// Update button
		if (addButton != null) addButton.setEnabled(!hasModel);
		if (deleteButton != null) deleteButton.setEnabled(hasModel);
		
		// Config action bar button
		actionBar.getAction1().setEnabled(hasModel);
		actionBar.getAction2().setEnabled(hasModel);
		

		if (shareButton != null) shareButton.setEnabled(hasModel);
		
	}
	
	@Override
	public void onAction1() {
		// This only lets the user pick a target directory. The download itself starts in
		// onActivityResult under request code K.REQUEST_SAVE_FILE.
		if (model != null && model.getDocumentFileUrl() != null) {
			Intent intent = new Intent(this, FileDialog.class);
			intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getPath());
			intent.putExtra("CAN_SELECT_DIR", true);
	        intent.putExtra("SELECTION_MODE", SelectionMode.MODE_CREATE);
			// K.REQUEST_SAVE_FILE must match the case in onActivityResult.
			startActivityForResult(intent, K.REQUEST_SAVE_FILE);
		} else {
			alert(getString(R.string.no_file_to_download));
		}
	}
	
	
	@Override
	public void onAction2() {
		onEditButtonClick();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are ignored unless the picker returned OK and a model is still loaded, because
		// the download needs its URL and file name.
		if (resultCode == RESULT_OK && model != null) {
			switch (requestCode) {
				case K.REQUEST_SAVE_FILE:
					Bundle pathBundle = data.getExtras();
				    if (pathBundle != null) {
				    	// RESULT_PATH is the picked folder. For example, folder /x/Docs and
				    	// document file plan.pdf give the target /x/Docs/plan.pdf below.
				    	String path = pathBundle.getString("RESULT_PATH");
				    	// The picker returns the chosen folder; the file is saved in it under the
				    	// document's file name.
				    	FileUtils.downloadFile(this, model.getDocumentFileUrl(), new File(path, model.getDocumentFile()).getPath(), model.getDocumentFile());
				    }
				    break;
				default:
					break;
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id to the hooks, and any id not listed falls to default and does
		// nothing. Edit has no button case and is reached only through onAction2.
		switch (v.getId()) {
			case R.id.button_share:
				onShareButtonClick();
				break;
				
			case R.id.button_delete:
				onDeleteButtonClick();
				break;
				
			case R.id.button_add:
				onAddButtonClick();
				break;
				
			case R.id.button_create:
				onCreateButtonClick();
				break;
			default:
				break;
		}
	}
	
}
