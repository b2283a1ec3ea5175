/*
 * Loads the user's health insurances from the API and shows each one as a card with a label, the
 * provider, member, group and phone details, and front and back pictures. Adding, editing and
 * deleting happen in other screens. This activity hands them itself as a listener, plus the data,
 * through ShareDataManager, and they call back onAddModel, onUpdateModel or onDeleteModelSet. When
 * a saved insurance takes a type another one already holds, the other is moved to a free type and
 * saved again. Each callback that changes the list ends in updateListView, which re-sorts,
 * renumbers and rebuilds the adapter.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.HealthInsuranceListResponse;
import com.lanvitia.cfl.api.response.HealthInsuranceResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.common.ModelSetListener;
import com.lanvitia.cfl.app.common.ShareView;
import com.lanvitia.cfl.app.main.ImageViewActivity;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.core.UserCoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.HealthInsurance;
import com.lanvitia.cfl.util.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HealthInsuranceActivity extends UserCoreActivity implements
		ModelListener<HealthInsurance>, ModelSetListener, View.OnClickListener {

	/**
	 * Parallel to labelTexts: getView indexes both by row position, so the first row gets the
	 * first drawable and the primary label.
	 */
	private int[] labelDrawables = new int[] { R.drawable.label_red,
			R.drawable.label_green, R.drawable.label_blue };

	private String[] labelTexts = new String[] {
			CFLApp.getStr(R.string.primary), CFLApp.getStr(R.string.secondary),
			CFLApp.getStr(R.string.third) };

	ListView listView;
	private List<HealthInsurance> insurances;
	/**
	 * Type the insurance had when its edit button was tapped. onUpdateModel compares the saved
	 * type with it and gives it to any insurance the edit displaced.
	 */
	private int oldType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthinsurance);

		listView = (ListView) findViewById(R.id.list_content);
		Button shareBtn = (Button) findViewById(R.id.button_share);
		Button addBtn = (Button) findViewById(R.id.button_add);
		Button removeBtn = (Button) findViewById(R.id.button_delete);

		shareBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		removeBtn.setOnClickListener(this);

		getHealthInsurances();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stays null until the first response arrives, so the list is not rebuilt while that load
		// is pending; after that, each return to this screen re-sorts and rebuilds.
		if (insurances != null)
			updateListView();
	}

	private void getHealthInsurances() {
		// On success the server's list replaces the field and is drawn. A success-error leaves an
		// empty list, which is enough for onCreateClick to stop returning early.
		API.getHealthInsurances(userId,
				new APIResponseHandler<HealthInsuranceListResponse>() {

					@Override
					public void onSuccess(HealthInsuranceListResponse response) {
						insurances = response.getInsurances();
						updateListView();
					}

					@Override
					public void onSuccessError(
							HealthInsuranceListResponse response) {
						insurances = new ArrayList<HealthInsurance>();
					}

					@Override
					protected Class<HealthInsuranceListResponse> getResponseClass() {
						return HealthInsuranceListResponse.class;
					}

				});
	}

	/**
	 * Sorts, then overwrites every type with its 1-based position, so types always run 1..n with
	 * no gaps. For example, if the sorted list holds types 1 and 3, they become 1 and 2.
	 */
	private void normalizeHealthInsurances() {
		Collections.sort(insurances, HealthInsurance.InsuranceComparator);
		for (int i = 0; i < insurances.size(); i++) {
			HealthInsurance insurance = insurances.get(i);
			insurance.setInsuranceType(i + 1);
		}
	}

	private void updateListView() {
		normalizeHealthInsurances();
		listView.setDividerHeight(0);
		// A new adapter is built on each call rather than notifying the old one; it reads the
		// shared insurances list directly.
		listView.setAdapter(new InsuranceListAdapter(new InsuranceListListener()));
	}

	private void onCreateClick() {
		// Nothing can be added until the list has loaded.
		if (insurances == null)
			return;
		// At most three insurances, one for each label. A fourth is rejected before the editor
		// opens.
		if (insurances.size() >= 3) {
			alert(getString(R.string.too_many_health_insurances));
			return;
		}
		// The listener travels through ShareDataManager rather than the intent; the editor reads
		// it under this key. The editor peeks, so a null insurance replaces the last edited one.
		ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", this);
		ShareDataManager.pushData("com.lanvitia.cfl.HEALTH_INSURANCE", null);
		Intent intent = new Intent(this, HealthInsuranceEditActivity.class);
		// The new insurance takes the next free slot: with two stored, it gets type 3.
		intent.putExtra("type", insurances.size() + 1);
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		startActivity(intent);
	}

	private void onRemoveClick() {
		// The delete screen pops both keys in its initializeView and reports the deleted ids back
		// through onDeleteModelSet.
		ShareDataManager.pushData("com.lanvitia.cfl.HEALTH_INSURANCE_LIST", insurances);
		ShareDataManager.pushData("com.lanvitia.cfl.MODEL_SET_LISTENER", this);
		Intent intent = new Intent(this, HealthInsuranceDeleteActivity.class);
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		startActivity(intent);
	}

	private void onShareButtonClick() {
		// Sharing is delegated to ShareView, keyed by the "health_insurance" section and this
		// user.
		ShareView shareView = new ShareView(this,
				"health_insurance", userId);
		shareView.share();
	}

	/** Saves an insurance whose type another one displaced. */
	private void saveMoved(HealthInsurance insurance) {
		// The handler only names the response class, so the result of this save is not acted on
		// here.
		API.saveHealthInsurance(userId, insurance,
				new APIResponseHandler<HealthInsuranceResponse>() {
					@Override
					protected Class<HealthInsuranceResponse> getResponseClass() {
						return HealthInsuranceResponse.class;
					}
				});
	}

	@Override
	public void onAddModel(HealthInsurance model) {
		// Looks for an existing insurance with the new model's type. On a clash the new model
		// takes that index and the old one goes to the end with type equal to the new size. For
		// example, types [1,2] plus a new type 1 gives [new, 2, old], and old gets type 3.
		// updateListView then re-sorts and renumbers.
		int clearIndex = -1;
		for (int i = 0; i < insurances.size(); i++) {
			if (insurances.get(i).getInsuranceType() == model
					.getInsuranceType()) {
				clearIndex = i;
				break;
			}
		}
		if (clearIndex > -1) {
			HealthInsurance oldInsurance = insurances.get(clearIndex);
			insurances.set(clearIndex, model);
			insurances.add(oldInsurance);
			// The displaced insurance takes the type of the slot it moves to, here and on the server.
			oldInsurance.setInsuranceType(insurances.size());
			saveMoved(oldInsurance);
		} else {
			insurances.add(model);
		}
		updateListView();
	}

	@Override
	public void onAddModelSet(List<Integer> tempIds) {
	}

	@Override
	public void onDeleteModel(HealthInsurance model) {
		insurances.remove(model);
		updateListView();
	}

	@Override
	public void onDeleteModelSet(List<Integer> tempIds) {
		CollectionUtils.deleteObjectWithIds(insurances, tempIds);
		updateListView();
	}

	@Override
	public void onUpdateModel(HealthInsurance model) {
		// On a type change, the other insurance already holding the new type is given the old type
		// and saved, swapping the two. For example, moving the type-2 insurance to 1 makes the
		// former type-1 insurance type 2.
		if (oldType != model.getInsuranceType()) {
			HealthInsurance oldInsurance = null;
			for (HealthInsurance c : insurances) {
				// The id test skips the edited insurance itself: the editor copies its result into
				// the list element pushed at edit time, so that element already carries the new
				// type.
				if (c.getInsuranceType() == model.getInsuranceType()
						&& c.getId() != model.getId()) {
					oldInsurance = c;
					break;
				}
			}
			if (oldInsurance != null) {
				oldInsurance.setInsuranceType(oldType);
				saveMoved(oldInsurance);
			}
		}
		updateListView();
	}

	/**
	 * Rows follow the order of insurances after normalizeHealthInsurances. Views are found on
	 * every call, with no holder cached.
	 */
	private class InsuranceListAdapter extends AbsBaseAdapter {

		private LayoutInflater layoutInflater = LayoutInflater
				.from(HealthInsuranceActivity.this);

		private InsuranceListListener listener;

		public InsuranceListAdapter(InsuranceListListener listener) {
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return insurances.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HealthInsurance insurance = insurances.get(position);

			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.list_item_healthinsurance, null);
			}

			ImageView cardFrontImageView = (ImageView) convertView
					.findViewById(R.id.image_card_front);
			ImageView cardBackImageView = (ImageView) convertView
					.findViewById(R.id.image_card_back);
			TextView labelText = (TextView) convertView
					.findViewById(R.id.text_label);
			TextView providerText = (TextView) convertView
					.findViewById(R.id.text_provider);
			TextView memberIdText = (TextView) convertView
					.findViewById(R.id.text_member_id);
			TextView groupIdText = (TextView) convertView
					.findViewById(R.id.text_group_plan_id);
			TextView phoneText = (TextView) convertView
					.findViewById(R.id.text_phone);
			Button editButton = (Button) convertView
					.findViewById(R.id.button_edit);

			ImageLoader.getInstance().displayImage(
					insurance.getFrontPictureUrl(), cardFrontImageView);
			ImageLoader.getInstance().displayImage(
					insurance.getBackPictureUrl(), cardBackImageView);
			// The position tag lets the activity's onClick find the insurance behind a tapped
			// picture.
			cardFrontImageView.setTag(position);
			cardFrontImageView.setClickable(true);
			cardFrontImageView.setOnClickListener(HealthInsuranceActivity.this);
			cardBackImageView.setTag(position);
			cardBackImageView.setClickable(true);
			cardBackImageView.setOnClickListener(HealthInsuranceActivity.this);

			// The label depends on row position, not on the insurance's stored type.
			labelText.setText(labelTexts[position]);
			labelText.setBackgroundResource(labelDrawables[position]);

			String provider = insurance.getProviderType();
			// For "Private" providers the company name is shown instead of the provider type.
			if ("Private".equals(provider))
				provider = insurance.getCompanyName();
			providerText.setText(provider);
			memberIdText
					.setText(getString(R.string.member_id) + ": "
							+ insurance.getMemberNumber());
			groupIdText.setText(getString(R.string.group_plan_) + ": "
					+ insurance.getGroupPlanNumber());
			phoneText.setText(getString(R.string.phone) + ": "
					+ insurance.getPhoneNumber());
			editButton.setTag(position);
			// Edit taps go to InsuranceListListener, while picture taps go to the activity's
			// onClick.
			editButton.setOnClickListener(listener);

			return convertView;
		}
	}

	private class InsuranceListListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();

			if (v.getId() == R.id.button_edit) {
				HealthInsurance insurance = insurances.get(position);
				// Must be recorded before the editor opens; onUpdateModel reads it when the editor
				// calls back.
				oldType = insurance.getInsuranceType();
				ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER",
						HealthInsuranceActivity.this);
				// Pushes the list element itself, so the editor's copyFrom on success updates this
				// list in place.
				ShareDataManager.pushData("com.lanvitia.cfl.HEALTH_INSURANCE",
						insurance);
				Intent intent = new Intent(HealthInsuranceActivity.this,
						HealthInsuranceEditActivity.class);
				intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
				startActivity(intent);
			}

		}

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.button_share) {
			onShareButtonClick();
		} else if (viewId == R.id.button_delete) {
			onRemoveClick();
		} else if (viewId == R.id.button_add) {
			onCreateClick();
		} else if (viewId == R.id.image_card_front) {
			HealthInsurance insurance = insurances.get((Integer) v.getTag());
			String url = insurance.getFrontPictureUrl();

			// The full-size viewer opens only when the card has a picture URL; an empty or null
			// URL ignores the tap.
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(this, ImageViewActivity.class);
				intent.putExtra("com.lanvitia.cfl.MEDIA_URL", url);
				startActivity(intent);
			}
		} else if (viewId == R.id.image_card_back) {
			HealthInsurance insurance = insurances.get((Integer) v.getTag());
			String url = insurance.getBackPictureUrl();

			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(this, ImageViewActivity.class);
				intent.putExtra("com.lanvitia.cfl.MEDIA_URL", url);
				startActivity(intent);
			}
		}

	}
}
