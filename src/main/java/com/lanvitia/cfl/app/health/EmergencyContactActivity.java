/*
 * Shows a user's emergency contacts. The full contact list is fetched from the API, and contacts
 * with a priority above zero are copied into emergencyContacts, sorted with
 * User.EmergencyComparator and renumbered from 1. A fresh adapter then displays them, with labels
 * for the first three. Buttons hand the contact list, or this activity as listener, to the select,
 * edit and share screens through ShareDataManager keys. Edit screens report back through the
 * ModelListener methods, which keep both lists in step and tell the server when a contact loses
 * its slot.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.common.ShareView;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.CollectionUtils;
import com.lanvitia.cfl.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmergencyContactActivity extends UserCoreActivity implements ModelListener<User>,
		OnClickListener {

	ListView listView;

	private List<User> contacts;
	private List<User> emergencyContacts;
	/**
	 * Priority of the contact whose edit button was last pressed; onUpdateModel compares it with
	 * the saved priority to detect a change.
	 */
	private int oldEmergency;
	
	/**
	 * Both arrays are indexed by priority minus one, so they must stay the same length and order.
	 */
	private int[] labelDrawables = { R.drawable.label_red, R.drawable.label_green, R.drawable.label_blue };
	private String[] labelTexts = { CFLApp.getStr(R.string.primary), CFLApp.getStr(R.string.secondary), CFLApp.getStr(R.string.third) };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency);

		listView = (ListView) findViewById(R.id.list_content);

		Button share = (Button) findViewById(R.id.button_share);
		Button add = (Button) findViewById(R.id.button_add);
		Button create = (Button) findViewById(R.id.button_create);
		Button remove = (Button) findViewById(R.id.button_delete);
		share.setOnClickListener(this);
		add.setOnClickListener(this);
		remove.setOnClickListener(this);
		create.setOnClickListener(this);
		
		if (emergencyContacts == null) {
			getContacts();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped until the fetch has built the list. After that, every resume rebuilds the list
		// from contacts, which picks up any priority values changed on those User objects in the
		// meantime.
		if (emergencyContacts != null) {
			filterEmergencyContacts();
			normalizeEmergencyContacts();
			updateListView();
		}
	}

	private void getContacts() {
		API.getContacts(userId, new APIResponseHandler<UserListResponse>() {

			@Override
			public void onSuccess(UserListResponse response) {
				contacts = response.getUsers();
				filterEmergencyContacts();
				normalizeEmergencyContacts();
				updateListView();
			}

			@Override
			public void onSuccessError(UserListResponse response) {
				// On a failed response emergencyContacts stays null, so onResume keeps skipping
				// the rebuild and no adapter is ever set.
				contacts = new ArrayList<User>();
			}

			@Override
			protected Class<UserListResponse> getResponseClass() {
				return UserListResponse.class;
			}
		});
	}
	
	private void filterEmergencyContacts() {
		// The list holds the same User references as contacts, so the renumbering in
		// normalizeEmergencyContacts also changes the priorities seen through contacts.
		emergencyContacts = new ArrayList<User>();
		for (User contact : contacts) {
			if (contact.getPriority() > 0) {
				emergencyContacts.add(contact);
			}
		}
	}
	
	private void normalizeEmergencyContacts() {
		Collections.sort(emergencyContacts, User.EmergencyComparator);
		// Positions after sorting become the priorities, which closes gaps: two contacts with
		// priorities 2 and 5 become 1 and 2 in comparator order.
		for (int i = 0; i < emergencyContacts.size(); i++) {
			emergencyContacts.get(i).setPriority(i + 1);
		}
	}

	private void updateListView() {
		listView.setDividerHeight(0);
		// A new adapter is built on every change instead of notifying the old one, and it reads
		// emergencyContacts directly.
		listView.setAdapter(new EmergencyContactListAdapter(new EmergencyListListener()));
	}
	
	private void onCreateClick() {
		// The edit screen pops this listener in its onCreate and reports the saved contact back
		// through onAddModel or onUpdateModel.
		ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", this);

		Intent intent = new Intent(this, EmergencyContactEditActivity.class);
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		startActivity(intent);
	}
	
	private void onAddClick() {
		// TYPE tells the shared select screen whether to add or delete; onResume rebuilds the
		// emergency list from contacts when this screen returns.
		ShareDataManager.pushData("com.lanvitia.cfl.TYPE", EmergencyContactSelectActivity.ADD);
		ShareDataManager.pushData("com.lanvitia.cfl.USER_LIST", contacts);
		Intent intent = new Intent(this, EmergencyContactSelectActivity.class);
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		startActivity(intent);
	}
	
	private void onRemoveClick() {
		ShareDataManager.pushData("com.lanvitia.cfl.TYPE", EmergencyContactSelectActivity.DELETE);
		ShareDataManager.pushData("com.lanvitia.cfl.USER_LIST", contacts);
		Intent intent = new Intent(this, EmergencyContactSelectActivity.class);
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		startActivity(intent);
	}
	
	private void onShareButtonClick() {
		ShareView shareView = new ShareView(this, "emergency_contact", userId);
		shareView.setContacts(contacts);
		shareView.share();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_share) {
			onShareButtonClick();
		} else if (id == R.id.button_delete) {
			onRemoveClick();
		} else if (id == R.id.button_add) {
			onAddClick();
		} else if (id == R.id.button_create) {
			onCreateClick();
		}
	}

	/** Removes the contact from the server's emergency contacts. */
	private void removeFromServer(User contact) {
		API.removeEmergencyContacts(userId, Collections.singletonList(contact.getId()), new APIResponseHandler<APIResponse>() {
			@Override
			protected Class<APIResponse> getResponseClass() {
				return APIResponse.class;
			}
		});
	}

	/**
	 * A new contact whose priority is already held replaces that holder in the list; the holder is
	 * set to 0 and removed from the server's emergency contacts. Otherwise it is appended and the
	 * list is renumbered.
	 */
	@Override
	public void onAddModel(User model) {
		if (contacts == null) {
			contacts = new ArrayList<User>();
		}
		if (emergencyContacts == null) {
			emergencyContacts = new ArrayList<User>();
		}
		// The model joins contacts in both branches below, so a later filterEmergencyContacts
		// still finds it by its priority.
		contacts.add(model);
		int replaceIndex = -1;
		for (int i = 0; i < emergencyContacts.size(); i++) {
			User u = emergencyContacts.get(i);
			if (u.getPriority() == model.getPriority()) {
				replaceIndex = i;
				break;
			}
		}
		if (replaceIndex > -1) {
			// set returns the previous holder. At priority 0 it stays in contacts but drops out of
			// any later filtering. This branch does no renumbering because the new model takes
			// over the holder's number.
			User replacedContact = emergencyContacts.set(replaceIndex, model);
			replacedContact.setPriority(0);
			removeFromServer(replacedContact);
		} else {
			emergencyContacts.add(model);
			normalizeEmergencyContacts();
		}
		updateListView();
	}

	@Override
	public void onDeleteModel(User contact) {
		contacts.remove(contact);
		// Both removals go by equals, and renumbering then closes the gap: priorities 1, 2 and 3
		// minus the second leave 1 and 2.
		emergencyContacts.remove(contact);
		normalizeEmergencyContacts();
		updateListView();
	}

	/**
	 * Priority 0 means the contact is no longer an emergency contact, so it leaves only the
	 * emergency list and stays in contacts.
	 */
	@Override
	public void onUpdateModel(User model) {
		CollectionUtils.replaceModel(contacts, model);
		if (model.getPriority() != 0) {
			int replaceIndex = -1;
			for (int i = 0; i < emergencyContacts.size(); i++) {
				User u = emergencyContacts.get(i);
				// Matched by id rather than by identity, because the saved model may be a
				// different object from the one already in the list.
				if (u.getId() == model.getId()) {
					replaceIndex = i;
					break;
				}
			}
			if (replaceIndex > -1) {
				emergencyContacts.set(replaceIndex, model);
			}
			// oldEmergency was captured when the edit button was pressed. If the priority changed,
			// another contact with a different id that already holds the new priority is set to 0,
			// dropped before renumbering and removed from the server's emergency contacts.
			if (oldEmergency != model.getPriority()) {
				User replacedContact = null;
				for (User u : emergencyContacts) {
					if (u.getPriority() == model.getPriority() && u.getId() != model.getId()) {
						replacedContact = u;
						break;
					}
				}
				if (replacedContact != null) {
					replacedContact.setPriority(0);
					emergencyContacts.remove(replacedContact);
					removeFromServer(replacedContact);
				}
				// Example: A=1, B=2 and C=3, and C is edited from 3 to 1. A holds 1 under another
				// id, so it is dropped, leaving C=1 and B=2 to be sorted and renumbered.
				normalizeEmergencyContacts();
			}
			updateListView();
		} else {
			// The rebuild reads contacts, which replaceModel has just updated, so the contact now
			// at priority 0 leaves the emergency list.
			filterEmergencyContacts();
			normalizeEmergencyContacts();
			updateListView();
		}
	}

	private class EmergencyContactListAdapter extends AbsBaseAdapter {

		private LayoutInflater layoutInflater;
		private EmergencyListListener listener;
		
		public EmergencyContactListAdapter(EmergencyListListener listener) {
			layoutInflater = LayoutInflater.from(EmergencyContactActivity.this);
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return emergencyContacts.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			User contact = emergencyContacts.get(position);
			if (view == null) {
				view = layoutInflater.inflate(R.layout.list_item_emergency_contact, null);
			}
			
			ImageView avatarView = (ImageView) view.findViewById(R.id.image_avatar);
			TextView labelText = (TextView) view.findViewById(R.id.text_label);
			TextView nameText = (TextView) view.findViewById(R.id.text_name);
			TextView phoneText = (TextView) view.findViewById(R.id.text_phonenumber);
			TextView cellPhoneText = (TextView) view.findViewById(R.id.text_cellnumber);
			TextView workText = (TextView) view.findViewById(R.id.text_worknumber);
			TextView emailText = (TextView) view.findViewById(R.id.text_email);
			Button editButton = (Button) view.findViewById(R.id.button_edit);
			
			ImageLoader.getInstance().displayImage(contact.getPictureUrl(), avatarView);
			// Priorities 1 to 3 pick the primary, secondary and third labels. Any other value,
			// such as 4 giving index 3, clears the text and background, which also resets a
			// recycled row.
			int labelIndex = contact.getPriority() - 1;
			if (labelIndex >= 0 && labelIndex < labelTexts.length) {
				labelText.setText(labelTexts[labelIndex]);
				labelText.setBackgroundResource(labelDrawables[labelIndex]);
			} else {
				labelText.setText("");
				labelText.setBackgroundResource(0);
			}
			nameText.setText(StringUtils.hominize(contact.getFullName()));
			phoneText.setText(getString(R.string.phone) + ": " + StringUtils.hominize(contact.getPhoneNumber()));
			cellPhoneText.setText(getString(R.string.cell_phone) + ": " + StringUtils.hominize(contact.getCellNumber()));
			workText.setText(getString(R.string.work_phone) + ": " + StringUtils.hominize(contact.getWorkNumber()));
			emailText.setText(StringUtils.hominize(contact.getEmail()));
			emailText.setPaintFlags(emailText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			
			// The row position travels in the tag so that the one shared listener can look the
			// contact up in emergencyContacts.
			editButton.setTag(position);
			editButton.setOnClickListener(listener);
			
			return view;
		}
	}
	
	private class EmergencyListListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			int id = v.getId();
			if (id == R.id.button_edit) {
				User contact = emergencyContacts.get(index);
				// Saved before the editor opens, so that onUpdateModel can tell whether the
				// priority changed.
				oldEmergency = contact.getPriority();
				ShareDataManager.pushData("com.lanvitia.cfl.USER", contact);
				ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", EmergencyContactActivity.this);

				// isContact selects the plain contact editor; any other user opens the
				// relationship editor.
				if (contact.isContact()) {
					Intent intent = new Intent(EmergencyContactActivity.this, EmergencyContactEditActivity.class);
					intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
					startActivity(intent);
				} else {
					Intent intent = new Intent(EmergencyContactActivity.this, EmergencyRelationshipEditActivity.class);
					intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
					startActivity(intent);
				}
			}
		}
		
	}

}
