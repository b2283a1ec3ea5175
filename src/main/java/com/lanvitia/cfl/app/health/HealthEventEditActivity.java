/*
 * Creates or edits one health event, with an optional photo from ImageActivity's picker and a
 * document path from a file picker. The event and a ModelListener come through ShareDataManager. A
 * missing event becomes a new one, and a non-zero id marks an update. onCreate fills the form once
 * and starts three server requests for event types, physicians and contacts. onAction1 checks the
 * type and date, attaches photo changes, saves, copies the server's event back into the shared
 * object and tells the listener whether it was an add or an update.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.EventTypeListResponse;
import com.lanvitia.cfl.api.response.HealthEventResponse;
import com.lanvitia.cfl.api.response.PhysicianListResponse;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.main.ImageActivity;
import com.lanvitia.cfl.core.K;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.HealthEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HealthEventEditActivity extends ImageActivity {

	/**
	 * True for an event that already has a server id, which picks onUpdateModel over onAddModel
	 * after a save.
	 */
	private boolean isUpdate;
	
	private int userId;
	private HealthEventEditView editView;	
	private ImageView pictureView;
	
	private HealthEvent event;
	private ModelListener<HealthEvent> listener;
	
	private boolean photoChanged;
	private boolean photoCleared;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_healthevent_edit);
		
		// A missing or zero USER_ID falls back to the logged-in user's id.
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);		
		if (userId == 0) {
			userId = UserManager.getUser().getUserId();
		}
		// Popped once here, so the object edited is the one the list screen pushed, or null for a
		// new event.
		event = (HealthEvent)ShareDataManager.popData("com.lanvitia.cfl.HEALTH_EVENT");
	    listener = (ModelListener<HealthEvent>)ShareDataManager.popData("com.lanvitia.cfl.MODEL_LISTENER");
		
		if (event == null) {
			event = new HealthEvent();
		}
		if (event.getId() != 0)  {
			isUpdate = true;
		}
		
		editView = new HealthEventEditView(this);
		// Filled once: resuming from the picture, file or physician screens keeps what was typed.
		editView.setHealthEvent(event);
		
		pictureView = (ImageView)findViewById(R.id.image_photo);
		pictureView.setOnClickListener(this);
		
		// server data
		API.getHealthEventTypes(new APIResponseHandler<EventTypeListResponse>() {

			@Override
			public void onSuccess(EventTypeListResponse t) {
				editView.setEventTypes(t.getTypes());				
			}

			@Override
			protected Class<EventTypeListResponse> getResponseClass() {				
				return EventTypeListResponse.class;
			}			
		});			
		
		// Physicians and contacts are loaded for the logged-in user, not for userId.
		API.getPhysicians(UserManager.getUser().getUserId(), new APIResponseHandler<PhysicianListResponse>() {

			@Override
			public void onSuccess(PhysicianListResponse t) {
				editView.setPhysicians(t.getPhysicians());				
			}

			@Override
			protected Class<PhysicianListResponse> getResponseClass() {				
				return PhysicianListResponse.class;
			}			
		});	
		
		API.getContactUsers(UserManager.getUser().getUserId(), new APIResponseHandler<UserListResponse>() {

			@Override
			public void onSuccess(UserListResponse t) {
				editView.setProxies(t.getUsers());				
			}

			@Override
			protected Class<UserListResponse> getResponseClass() {				
				return UserListResponse.class;
			}			
		});					
	}
		
	@Override
	protected void onResume() {
		super.onResume();

		// Reloads the stored picture on each resume unless a new photo was picked, which would
		// otherwise be overwritten by the old URL.
		if(!photoChanged)
			ImageLoader.getInstance().displayImage(event.getPictureUrl(), pictureView);
	}
	
	@Override
	public void onAction1() {
		HealthEvent healthEvent = editView.getHealthEventInfo();
		// An event type and an occurrence date are required, and anything missing only raises an
		// alert.
		if (healthEvent.getEvent() == null) {
			alert(getString(R.string.please_select_event));
		} else if (TextUtils.isEmpty(healthEvent.getOccurenceDate())) {
			alert(getString(R.string.please_enter_date));
		} else {
			// onImagePicked and onImageCleared each set one flag and clear the other, so at most
			// one of these two branches runs.
			if (photoChanged)
				healthEvent.setPictureData(getEncodedBitmapData(bitmap));
			
			if (photoCleared)
				healthEvent.setPicture(null);
			
			API.saveHealthEvent(userId, healthEvent, new APIResponseHandler<HealthEventResponse>(){

				@Override
				public void onSuccess(HealthEventResponse t) {
					// Copying into event, not replacing it, updates the same object the list
					// screen holds before the listener is told.
					event.copyFrom(t.getEvent());
					if (listener != null) {
						if (isUpdate)
							listener.onUpdateModel(event);
						else
							listener.onAddModel(event);
					}
					
					editView.setHealthEvent(event);
					// Refilling the form and then going back shows the saved values until the
					// screen closes.
					alertAndBack(getString(R.string.save_success));
			}

			@Override
			public void onSuccessError(HealthEventResponse t) {
				alert(getString(R.string.save_fail));
			}

			@Override
			protected Class<HealthEventResponse> getResponseClass() {			
				return HealthEventResponse.class;
			}			
		});	
		}
	}

	@Override
	protected void onImagePicked() {
		pictureView.setImageBitmap(bitmap);
		photoChanged = true;
		photoCleared = false;
	}

	@Override
	protected void onImageCleared() {
		pictureView.setImageBitmap(null);
		photoChanged = false;
		photoCleared = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 104: document file picked for the health event
		if (requestCode == K.REQUEST_SELECT_FILE) {
			// A cancelled file pick changes nothing.
			if (resultCode != RESULT_OK)
				return;
			
			switch (requestCode) {
			case K.REQUEST_SELECT_FILE:
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// RESULT_PATH is the chosen file's path, which the form keeps for the save.
					String destFile = bundle.getString("RESULT_PATH");
					editView.setFilePath(destFile);
				}		
				break;
			}
		} else {
			// Every other request code goes to ImageActivity, which handles the photo picker and
			// calls onImagePicked or onImageCleared.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	//--------------------------------------------------------------------------------------------
	
	@Override
	public void onClick(View v) {
		// Tapping the photo opens ImageActivity's select flow.
		if (v.getId() == R.id.image_photo) {
			onSelectButtonClick();
		}
	}	
}
