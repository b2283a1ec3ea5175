/*
 * Shows every stored field of one user medication and opens the schedule, edit, image and
 * threshold screens for it. The medication and an optional model listener are popped from
 * ShareDataManager in onCreate, and the user id comes from the intent. The text fields are
 * refilled from med on every onResume, so edits made to med by the screens opened from here appear
 * when the user returns. Each button pushes med, plus the listener for the edit and image screens,
 * under the keys the next screen pops, then starts that screen.
 */
package com.lanvitia.cfl.app.medication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.util.StringUtils;

public class MedicationDetailActivity extends CoreActivity implements View.OnClickListener {

	private UserMedication med;
	private int userId;
	/**
	 * May be null when the caller pushed none; this screen never calls it and only hands it on to
	 * the edit and image screens.
	 */
	private ModelListener<UserMedication> listener;
	
	private TextView labelText;
	private TextView nicknameText;
	private TextView realnameText;
	private TextView genericnameText;
	private TextView doseText;
	private TextView dosageNumberText;
	private TextView descriptionText;
	private TextView directionText;
	private TextView specialInstructionText;
	private TextView rxNumberText;
	private TextView reminderText;
	private TextView whatForText;
	private TextView lookLikeText;
	private TextView rxSizeText;
	private TextView refillText;
	private TextView dosageText;
	private TextView dosageUnitText;
	private TextView dosageFormText;
	private TextView startDateText;
	private TextView endDateText;
	private TextView expirationDateText;
	private TextView pharmacyText;
	private TextView noteText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_detail);
		
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
		med = (UserMedication) ShareDataManager.popData("com.lanvitia.cfl.USER_MEDICATION");
		// Unchecked cast; whatever was pushed under this key is assumed to listen for
		// UserMedication.
		listener = (ModelListener<UserMedication>) ShareDataManager.popData("com.lanvitia.cfl.MODEL_LISTENER");
		
		nicknameText = (TextView) findViewById(R.id.text_nickname);
		realnameText = (TextView) findViewById(R.id.text_realname);
		genericnameText = (TextView) findViewById(R.id.text_genericname);
		doseText = (TextView) findViewById(R.id.text_dose);
		dosageNumberText = (TextView) findViewById(R.id.text_dosage_number);
		descriptionText = (TextView) findViewById(R.id.text_description);
		directionText = (TextView) findViewById(R.id.text_direction);
		specialInstructionText = (TextView) findViewById(R.id.text_special_instruction);
		rxNumberText = (TextView) findViewById(R.id.text_rx_number);
		reminderText = (TextView) findViewById(R.id.text_reminder);
		whatForText = (TextView) findViewById(R.id.text_what_for);
		lookLikeText = (TextView) findViewById(R.id.text_look_like);
		rxSizeText = (TextView) findViewById(R.id.text_rx_size);
		refillText = (TextView) findViewById(R.id.text_refill);
		dosageText = (TextView) findViewById(R.id.text_dosage);
		dosageUnitText = (TextView) findViewById(R.id.text_dosage_unit);
		dosageFormText = (TextView) findViewById(R.id.text_dosage_form);
		startDateText = (TextView) findViewById(R.id.text_start_date);
		endDateText = (TextView) findViewById(R.id.text_end_date);
		expirationDateText = (TextView) findViewById(R.id.text_expiration_date);
		pharmacyText = (TextView) findViewById(R.id.text_pharmacy);
		noteText = (TextView) findViewById(R.id.text_note);
		labelText = (TextView) findViewById(R.id.text_label);
		
		Button scheduleButton = (Button) findViewById(R.id.button_schedule);
		Button editButton = (Button) findViewById(R.id.button_edit);
		Button imageButton = (Button) findViewById(R.id.button_image);
		Button thresholdButton = (Button) findViewById(R.id.button_threshold);
		
		scheduleButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		imageButton.setOnClickListener(this);
		thresholdButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When nothing was pushed, med is null and the fields keep their layout defaults.
		if (med != null) {
			updateView();
		}
	}
	
	/**
	 * Needs med.getMedication() and med.getSchedule() to be non-null.
	 */
	private void updateView() {
		labelText.setText(med.getMedication().getProprietaryName());
		nicknameText.setText(StringUtils.hominize(med.getNickName()));
		realnameText.setText(StringUtils.hominize(med.getMedication().getProprietaryName()));
		genericnameText.setText(StringUtils.hominize(med.getMedication().getNonProprietaryName()));
		// Number and form are joined with no separator, so 2 and "tablet" display as "2tablet".
		doseText.setText(med.getDosageNumber() + med.getMedication().getDosageForm());
		// Concatenation turns each value into text; an int handed straight to TextView.setText
		// would be read as a string resource id.
		dosageNumberText.setText("" + med.getDosageNumber());
		descriptionText.setText(med.getLookLike());
		directionText.setText(med.getDirection());
		specialInstructionText.setText(med.getSpecialInstruction());
		rxNumberText.setText("" + med.getRxNumber());
		reminderText.setText("" + med.getReminderTime());
		whatForText.setText(med.getForWhat());
		lookLikeText.setText(med.getLookLike());
		rxSizeText.setText("" + med.getRxSize());
		refillText.setText("" + med.getRefillNumber());
		dosageText.setText(med.getMedication().getNumeratorStrength());
		dosageUnitText.setText(med.getMedication().getIngredUnit());
		dosageFormText.setText(med.getMedication().getDosageForm());
		startDateText.setText(med.getSchedule().getStartDate());
		endDateText.setText(med.getSchedule().getEndDate());
		expirationDateText.setText(med.getExpirationDate());
		pharmacyText.setText(med.getPharmacy());
		noteText.setText(med.getNote());
	}

	/**
	 * The schedule screen gets no listener, and the threshold screen gets neither the user id nor
	 * the listener.
	 */
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.button_schedule) {
			// Pushed just before startActivity so the next screen can pop it in its own onCreate.
			ShareDataManager.pushData("com.lanvitia.cfl.USER_MEDICATION", med);
			Intent intent = new Intent(this, MedicationScheduleEditActivity.class);
			intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
			startActivity(intent);
		} else if (vid == R.id.button_edit) {
			ShareDataManager.pushData("com.lanvitia.cfl.USER_MEDICATION", med);
			ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", listener);
			Intent intent = new Intent(this, MedicationEditActivity.class);
			intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
			startActivity(intent);
		} else if (vid == R.id.button_image) {
			ShareDataManager.pushData("com.lanvitia.cfl.USER_MEDICATION", med);
			ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", listener);
			Intent intent = new Intent(this, MedicationImageActivity.class);
			intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
			startActivity(intent);
		} else if (vid == R.id.button_threshold) {
			ShareDataManager.pushData("com.lanvitia.cfl.USER_MEDICATION", med);
			Intent intent = new Intent(this, MedicationThresholdActivity.class);
			startActivity(intent);
		}
	}
}
