/*
 * Edits one health insurance, new or existing, with form fields handled by HealthInsuranceEditView
 * and two card pictures chosen through ImageActivity's picker, then saves it through the API. The
 * insurance and a ModelListener are peeked from ShareDataManager. A missing insurance means a new
 * one, whose type comes from the "type" extra. Per card side, changed and cleared flags decide
 * whether the save uploads a new picture, removes the picture or leaves it alone. On success the
 * server's copy is written into the shared insurance object and the listener is told of an add or
 * an update before the screen closes.
 */
package com.lanvitia.cfl.app.health;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.HealthInsuranceResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.main.ImageActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.HealthInsurance;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HealthInsuranceEditActivity extends ImageActivity {

	private HealthInsuranceEditView editView;

	private HealthInsurance insurance;

	private ModelListener<HealthInsurance> listener;

	/**
	 * Falls back to the logged-in user when the intent carries no id or 0.
	 */
	private int userId;

	private ImageView cardFrontImageView;
	private ImageView cardBackImageView;

	// State
	private boolean isFront;

	/**
	 * Picking sets the side's changed flag and clears its cleared flag, and clearing does the
	 * reverse, so at most one of the two is true per side.
	 */
	private Bitmap frontBitmap;
	private boolean frontChanged;
	private boolean frontCleared;

	private Bitmap backBitmap;
	private boolean backChanged;
	private boolean backCleared;

	private boolean isUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthinsurance_edit);

		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
		if (userId == 0)
			userId = UserManager.getUser().getUserId();

		cardFrontImageView = (ImageView) findViewById(R.id.image_card_front);
		cardBackImageView = (ImageView) findViewById(R.id.image_card_back);
		cardFrontImageView.setOnClickListener(this);
		cardBackImageView.setOnClickListener(this);

		insurance = (HealthInsurance) ShareDataManager
				.peekData("com.lanvitia.cfl.HEALTH_INSURANCE");
		listener = (ModelListener<HealthInsurance>) ShareDataManager
				.peekData("com.lanvitia.cfl.MODEL_LISTENER");

		if (insurance == null) {
			insurance = new HealthInsurance();
			insurance.setInsuranceType(getIntent().getIntExtra(
					"type", 1));
		}
		// A nonzero id means a stored insurance, so the save reports through onUpdateModel rather
		// than onAddModel.
		if (insurance.getId() != 0)
			isUpdate = true;

		editView = new HealthInsuranceEditView(this, this);
		// Filled once: resuming from the picture picker keeps what was typed.
		editView.setHealthInsurance(insurance);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Skipped once a bitmap has been picked, so returning from the picker does not replace it
		// with the stored picture.
		if (!frontChanged)
			ImageLoader.getInstance().displayImage(
					insurance.getFrontPictureUrl(), cardFrontImageView);
		if (!backChanged)
			ImageLoader.getInstance().displayImage(
					insurance.getBackPictureUrl(), cardBackImageView);

	}

	@Override
	protected void onImagePicked() {
		// isFront, set in onClick just before the picker opens, decides which side receives the
		// picked bitmap.
		if (isFront) {
			frontBitmap = bitmap;
			cardFrontImageView.setImageBitmap(frontBitmap);
			frontChanged = true;
			frontCleared = false;
		} else {
			backBitmap = bitmap;
			cardBackImageView.setImageBitmap(backBitmap);
			backChanged = true;
			backCleared = false;

		}
	}

	@Override
	protected void onImageCleared() {
		if (isFront) {
			frontChanged = false;
			frontCleared = true;
			cardFrontImageView.setImageBitmap(null);
		} else {
			backChanged = false;
			backCleared = true;
			cardBackImageView.setImageBitmap(null);
		}
	}

	@Override
	public void onAction1() {
		final HealthInsurance editInsurance = editView.getHealthInsurance();

		// A picked picture is sent as encoded data, and a cleared one is sent as a null picture;
		// unchanged sides are left as they are.
		if (frontChanged) {
			editInsurance.setCardFrontPictureData(getEncodedBitmapData(frontBitmap));
		}
		if (backChanged) {
			editInsurance.setCardBackPictureData(getEncodedBitmapData(backBitmap));
		}

		if (frontCleared)
			editInsurance.setCardFrontPicture(null);
		if (backCleared)
			editInsurance.setCardBackPicture(null);

		API.saveHealthInsurance(userId, editInsurance,
				new APIResponseHandler<HealthInsuranceResponse>() {

					@Override
					public void onSuccess(HealthInsuranceResponse response1) {
						// Reset so that a later onResume shows the stored pictures again.
						frontChanged = false;
						backChanged = false;
						// Writes into the peeked object; when editing, that is the list screen's
						// own element, which its callbacks rely on.
						insurance.copyFrom(response1.getInsurance());

						if (listener != null) {
							if (isUpdate) {
								listener.onUpdateModel(insurance);
							} else {
								listener.onAddModel(insurance);
							}
						}
						editView.setHealthInsurance(insurance);
						alertAndBack(getString(R.string.save_success));
					}

					@Override
					public void onSuccessError(
							HealthInsuranceResponse response1) {
						alert(getString(R.string.save_fail));
					}

					@Override
					protected Class<HealthInsuranceResponse> getResponseClass() {
						return HealthInsuranceResponse.class;
					}
				});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.image_card_front) {
			// Records the side before the picker opens, so onImagePicked and onImageCleared act on
			// the right image.
			isFront = true;
			onSelectButtonClick();
		} else if (viewId == R.id.image_card_back) {
			isFront = false;
			onSelectButtonClick();
		}

	}
}
