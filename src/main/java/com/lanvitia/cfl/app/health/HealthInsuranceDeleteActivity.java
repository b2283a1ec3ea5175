/*
 * Lists the insurances handed over by the list screen, each with a check button, and deletes the
 * checked ones through the API when the screen's action is triggered. The list and a
 * ModelSetListener are popped from ShareDataManager in initializeView. On success the deleted ids
 * are removed from the filtered list shown here and passed to the listener so the caller can drop
 * the same entries.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.common.ModelSetListener;
import com.lanvitia.cfl.app.common.UserBaseListActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.HealthInsurance;
import com.lanvitia.cfl.util.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HealthInsuranceDeleteActivity extends
		UserBaseListActivity<HealthInsurance> {

	private String[] labelTexts = new String[] {
			CFLApp.getStr(R.string.primary), CFLApp.getStr(R.string.secondary),
			CFLApp.getStr(R.string.third) };

	/**
	 * Comes from popped shared data and may be null, so it is checked before use.
	 */
	private ModelSetListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_healthinsurance_delete);
	}

	@Override
	public void initializeView() {
		super.initializeView();

		// popData takes the entries out, so a later screen reading these keys finds nothing left
		// by this one.
		models = (List<HealthInsurance>) ShareDataManager
				.popData("com.lanvitia.cfl.HEALTH_INSURANCE_LIST");
		listener = (ModelSetListener) ShareDataManager
				.popData("com.lanvitia.cfl.MODEL_SET_LISTENER");

		listViewHost.setAdapter(new HealthInsuranceSelectListAdapter());
		updateListView();
	}

	@Override
	public void onAction1() {
		deleteInsurances();
	}

	private void deleteInsurances() {
		// The same ids go to the server and, on success, to the listener, so both sides remove
		// exactly the checked set.
		final List<HealthInsurance> selectedContacts = listViewHost
				.getSelectedValues();
		final List<Integer> selectedIds = CollectionUtils
				.getObjectIds(selectedContacts);

		API.deleteHealthInsurances(userId, selectedIds,
				new APIResponseHandler<APIResponse>() {

					@Override
					public void onSuccess(APIResponse response) {
						alert(getString(R.string.remove_success));

						// Takes the deleted items out of this screen's list and refreshes it.
						CollectionUtils.deleteObjectWithIds(filteredModels,
								selectedIds);
						updateListView();

						if (listener != null)
							listener.onDeleteModelSet(selectedIds);
					}

					@Override
					public void onSuccessError(APIResponse response) {
						// Both a server-reported error and a transport failure leave the list
						// untouched and show the same failure message.
						alert(getString(R.string.remove_fail));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						alert(getString(R.string.remove_fail));
					}

					@Override
					protected Class<APIResponse> getResponseClass() {
						return APIResponse.class;
					}
				});
	}

	private class HealthInsuranceSelectListAdapter implements
			ListViewHost.ListHostAdapter<HealthInsurance> {

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent, LayoutInflater inflater, HealthInsurance model) {
			// No section headers: every row gets a null header view and the same header id, 0.
			return null;
		}

		@Override
		public long getHeaderId(int position, HealthInsurance model) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				LayoutInflater inflater, HealthInsurance model) {
			// The ViewHolder is created and stored in the row's tag on first inflate. Reused rows
			// read it back, and getCheckButton relies on that tag.
			ViewHolder viewHolder = null;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_item_healthinsurance_select, null);

				viewHolder = new ViewHolder();
				viewHolder.typeText = (TextView) convertView
						.findViewById(R.id.text_type);
				viewHolder.checkButton = (Button) convertView
						.findViewById(R.id.button_check);
				viewHolder.cardFrontImageView = (ImageView) convertView
						.findViewById(R.id.image_card_front);
				viewHolder.cardBackImageView = (ImageView) convertView
						.findViewById(R.id.image_card_back);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(model.getFrontPictureUrl(),
					viewHolder.cardFrontImageView);
			ImageLoader.getInstance().displayImage(model.getBackPictureUrl(),
					viewHolder.cardBackImageView);
			// Unlike the main list, the label comes from the stored type, which is 1-based: type 1
			// maps to index 0, the primary label.
			viewHolder.typeText.setText(labelTexts[model.getInsuranceType()
					- 1]);

			return convertView;
		}

		@Override
		public Button getCheckButton(int position, View view) {
			if (view == null)
				return null;

			ViewHolder viewHolder = (ViewHolder) view.getTag();
			return viewHolder.checkButton;
		}

		private class ViewHolder {
			TextView typeText;
			Button checkButton;
			ImageView cardFrontImageView;
			ImageView cardBackImageView;
		}
	}

}
