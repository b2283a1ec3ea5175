/*
 * Lists a user's physicians and pharmacy contacts. The user can sort, share, add, edit and delete
 * them. initializeView wires the buttons, sorters and row adapter, then redraws the list, while
 * getModels loads the list for userId from the API. The edit and delete screens get their data
 * through ShareDataManager: this screen pushes a physician or the whole list, plus itself as
 * listener, under fixed keys just before startActivity, and the started screen reads them back, so
 * each push must come before the start. Tapping an email or website in a row opens a mail composer
 * or a browser chooser.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.PhysicianListResponse;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.common.ShareView;
import com.lanvitia.cfl.app.common.UserBaseListActivity;
import com.lanvitia.cfl.k9.extra.AccountException;
import com.lanvitia.cfl.k9.extra.EmailSender;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Physician;

import java.util.ArrayList;

public class PhysicianActivity extends UserBaseListActivity<Physician> implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physician);
	}

	public void initializeView() {
		super.initializeView();

		// These lookups need activity_physician to have been inflated by setContentView before
		// initializeView runs.
		Button btnShare = (Button) findViewById(R.id.button_share);
		Button btnAdd = (Button) findViewById(R.id.button_add);
		Button btnDelete = (Button) findViewById(R.id.button_delete);

		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares under the type "physician" for this user's id; ShareView decides what is
				// sent.
				ShareView shareView = new ShareView(PhysicianActivity.this, "physician", userId);
				shareView.share();
			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddClick();
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteClick();
			}
		});

		// Each sorter pairs a label with one of Physician's comparators, offered in this order.
		listViewHost.addSorter(getString(R.string.type), Physician.TypeComparator);
		listViewHost.addSorter(getString(R.string.first_name), Physician.FirstNameComparator);
		listViewHost.addSorter(getString(R.string.last_name), Physician.LastNameComparator);
		listViewHost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes filteredModels, the rows as currently shown, not models.
				Physician physician = filteredModels.get(position);
				// The tapped physician object itself is handed over, with this activity as the
				// listener the edit screen notifies after a save.
				ShareDataManager.pushData("com.lanvitia.cfl.PHYSICIAN", physician);
				ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", PhysicianActivity.this);
				Intent intent = new Intent(PhysicianActivity.this, PhysicianEditActivity.class);
				intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
				startActivity(intent);
			}
		});
		listViewHost.setAdapter(new PhysicianListAdapter());

		// Redraws from whatever models holds now; getModels redraws again once API data arrives.
		updateListView();
	}

	/**
	 * The call is asynchronous, so models changes only in the callbacks. On success the returned
	 * list replaces models and the view is redrawn. On an error reply models becomes an empty
	 * list.
	 */
	public void getModels() {
		API.getPhysicians(userId, new APIResponseHandler<PhysicianListResponse>() {
			@Override
			protected Class<PhysicianListResponse> getResponseClass() {
				return PhysicianListResponse.class;
			}

			public void onSuccess(PhysicianListResponse response) {
				models = response.getPhysicians();
				updateListView();

			};

			public void onSuccessError(PhysicianListResponse response) {
				models = new ArrayList<Physician>();

			};

		});
	}

	private void onAddClick() {
		// A null physician makes PhysicianEditActivity start from a new Physician.
		ShareDataManager.pushData("com.lanvitia.cfl.PHYSICIAN", null);
		ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", PhysicianActivity.this);
		Intent intent = new Intent(this, PhysicianEditActivity.class);
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		startActivity(intent);
	}

	private void onDeleteClick() {
		// The whole models list goes to the delete screen, which copies it, and this activity is
		// passed as the listener told which ids were removed.
		ShareDataManager.pushData("com.lanvitia.cfl.PHYSICIAN_LIST", models);
		ShareDataManager.pushData("com.lanvitia.cfl.MODEL_SET_LISTENER", PhysicianActivity.this);
		Intent intent = new Intent(PhysicianActivity.this, PhysicianDeleteActivity.class);
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Only the email and website text views in each row get this activity as click listener,
		// so the cast to TextView holds for every view that reaches here.
		TextView tv = (TextView) v;
		if (id == R.id.text_email) {
			try {
				// The email text becomes the only recipient, with empty subject and body.
				// AccountException means no mail account exists, which is shown as an alert.
				EmailSender.composeEmail(this, new String[] { tv.getText().toString() }, "", "");
			} catch (AccountException e) {
				alert(getResources().getString(R.string.email_account_not_exists));
			}
		} else if (id == R.id.text_website) {
			String url = tv.getText().toString();
			if (!url.startsWith("http")) {
				url = "http://" + url;
			}
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// The chooser lets the user pick which app opens the URL.
			startActivity(Intent.createChooser(browserIntent, getString(R.string.open_url_using)));
		}
	}

	/**
	 * Binds physician rows for listViewHost. It shows no section headers, since every row has
	 * header id 0, and no check buttons, because this list is not selectable.
	 */
	private class PhysicianListAdapter implements ListViewHost.ListHostAdapter<Physician>, View.OnClickListener {

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Physician model) {
			return null;
		}

		@Override
		public long getHeaderId(int position, Physician model) {
			return 0;
		}

		@Override
		public View getView(int position, View itemView, ViewGroup parent, LayoutInflater inflater, Physician physician) {

			ViewHolder holder;
			// Rows are recycled. A new row is inflated once and its child views are cached in a
			// ViewHolder stored as the tag, and a reused row gets its holder back from that tag.
			if (itemView == null) {
				itemView = inflater.inflate(R.layout.list_item_physician, null);
				holder = new ViewHolder();
				holder.practiceText = (TextView) itemView.findViewById(R.id.text_practice);
				holder.nameText = (TextView) itemView.findViewById(R.id.text_name);
				holder.typeText = (TextView) itemView.findViewById(R.id.text_type);
				holder.officePhoneText = (TextView) itemView.findViewById(R.id.text_officephone);
				holder.onCallPhoneText = (TextView) itemView.findViewById(R.id.text_oncallphone);
				holder.emailText = (TextView) itemView.findViewById(R.id.text_email);
				holder.websiteText = (TextView) itemView.findViewById(R.id.text_website);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}
			// The position is rewritten on each bind because a recycled row can show a different
			// physician.
			holder.position = position;
			holder.practiceText.setText(physician.getPracticeName());
			holder.nameText.setText(physician.getFullName());
			holder.typeText.setText(physician.getType());
			holder.officePhoneText.setText(physician.getOfficePhone());
			holder.onCallPhoneText.setText(physician.getOnCallPhone());
			holder.emailText.setText(physician.getEmail());
			holder.websiteText.setText(physician.getWebsite());
			// The listeners are set again on every bind, and the activity's onClick chooses the
			// action by view id.
			holder.emailText.setOnClickListener(PhysicianActivity.this);
			holder.websiteText.setOnClickListener(PhysicianActivity.this);
			return itemView;
		}

		@Override
		public Button getCheckButton(int position, View view) {
			return null;
		}

		private class ViewHolder {
			int position;
			TextView practiceText;
			TextView nameText;
			TextView typeText;
			TextView officePhoneText;
			TextView onCallPhoneText;
			TextView emailText;
			TextView websiteText;
		}

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			
			Physician physician = filteredModels.get(holder.position);
			ShareDataManager.pushData("com.lanvitia.cfl.PHYSICIAN", physician);
			ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", PhysicianActivity.this);
			Intent intent = new Intent(PhysicianActivity.this, PhysicianEditActivity.class);
			intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
			startActivity(intent);
		}

	}

}
