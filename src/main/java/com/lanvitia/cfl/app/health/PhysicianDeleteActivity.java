/*
 * Shows the physician list passed in from PhysicianActivity with a check button on each row, and
 * deletes the checked entries. initializeView reads that list and a ModelSetListener from
 * ShareDataManager, copies the list into models and binds the selectable adapter. onAction1 sends
 * the ids of the selected physicians to the API. Only after a successful reply are they removed
 * from the shown list and reported to the listener.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.common.ModelSetListener;
import com.lanvitia.cfl.app.common.UserBaseListActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Physician;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PhysicianDeleteActivity extends UserBaseListActivity<Physician> {

	/**
	 * Read in initializeView. When it is null, deletions are not reported back.
	 */
	private ModelSetListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physician_delete);
	}

	public void initializeView() {
		super.initializeView();
		List<Physician> ss = (List<Physician>) ShareDataManager.popData("com.lanvitia.cfl.PHYSICIAN_LIST");
		listener = (ModelSetListener) ShareDataManager.popData("com.lanvitia.cfl.MODEL_SET_LISTENER");
		// The passed list is copied into a new ArrayList so this screen works on its own list, not
		// the caller's. If nothing was passed, models keeps whatever the base class set.
		if (ss != null) {
			models = new ArrayList<Physician>();
			models.addAll(ss);
		}

		listViewHost.setAdapter(new PhysicianSelectListAdapter());

		updateListView();
	}

	@Override
	public void onAction1() {
		deletePhysicians();
	}

	private void deletePhysicians() {

		// The selection comes from the check buttons that getCheckButton exposes to listViewHost.
		// For example, checking the physicians with ids 4 and 9 gives selectedIds [4, 9].
		List<Physician> selectedPhysicians = listViewHost.getSelectedValues();
		// The ids are final so the callbacks can use the same ids both for removal and for the
		// listener.
		final List<Integer> selectedIds = CollectionUtils.getObjectIds(selectedPhysicians);

		API.deletePhysicians(userId, selectedIds, new APIResponseHandler<APIResponse>() {
			@Override
			protected Class<APIResponse> getResponseClass() {
				return APIResponse.class;
			}

			public void onSuccess(APIResponse response) {
				alert(getString(R.string.remove_success));
				// Matching entries are removed by id from filteredModels, the list is redrawn, and
				// then the listener gets the same ids.
				CollectionUtils.deleteObjectWithIds(filteredModels, selectedIds);
				updateListView();
				if (listener != null) {
					listener.onDeleteModelSet(selectedIds);
				}
			};

			// An API error reply and a transport failure both show the failure alert, and the list
			// and listener are left untouched.
			public void onSuccessError(APIResponse response) {
				alert(getString(R.string.remove_fail));
			};

			public void onFailure(Throwable error, String responseString) {
				alert(getString(R.string.remove_fail));
			};
		});
	}

	private class PhysicianSelectListAdapter implements ListViewHost.ListHostAdapter<Physician> {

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
			if (itemView == null) {
				itemView = inflater.inflate(R.layout.list_item_physician_select, null);
				holder = new ViewHolder();
				holder.checkButton = (Button) itemView.findViewById(R.id.button_check);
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

			holder.nameText.setText(physician.getFullName());
			holder.typeText.setText(physician.getType());
			holder.officePhoneText.setText(physician.getOfficePhone());
			holder.onCallPhoneText.setText(physician.getOnCallPhone());
			holder.emailText.setText(physician.getEmail());
			holder.websiteText.setText(physician.getWebsite());

			return itemView;
		}

		@Override
		public Button getCheckButton(int position, View view) {
			// A null view means no row is bound yet, so there is no button. Otherwise the button
			// comes from the row's cached ViewHolder.
			return view == null ? null : ((ViewHolder) view.getTag()).checkButton;
		}

		private class ViewHolder {
			Button checkButton;
			TextView nameText;
			TextView typeText;
			TextView officePhoneText;
			TextView onCallPhoneText;
			TextView emailText;
			TextView websiteText;
		}

	}

}
