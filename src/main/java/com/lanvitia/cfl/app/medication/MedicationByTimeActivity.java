/*
 * Lists the medications a user has for one time slot, or the as-needed group, and lets the user
 * record a take, see details, read special instructions and edit a note. onCreate reads the user
 * id from the intent and the title, icon and time from ShareDataManager, then fetches the list.
 * The fetch callback first marks medications whose timing is already taken as selected, then binds
 * the rows. Each clickable view in a row is tagged with its row position, and the two click
 * listeners use that tag to find the medication. currentMedicationIndex carries the clicked row
 * from the note button to onSave, which runs when the note dialog saves.
 */
package com.lanvitia.cfl.app.medication;

import android.app.Dialog;
import android.content.Intent;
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
import com.lanvitia.cfl.api.response.UserMedicationListResponse;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.dialog.MedicationNoteDialog;
import com.lanvitia.cfl.dialog.OnSaveListener;
import com.lanvitia.cfl.dialog.SpecialInstructionDialog;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Timing;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MedicationByTimeActivity extends CoreActivity implements OnSaveListener {

	/**
	 * Holds the rows and a set of selected medications; for scheduled slots a medication in that
	 * set shows its check button as selected, meaning taken.
	 */
	private ListViewHost<UserMedication> listViewHost;
	/**
	 * Stays null until the first fetch returns; row positions index directly into this list.
	 */
	private List<UserMedication> medications;
	
	private String time;
	private boolean isAsNeed;
	private int userId;
	
	/**
	 * Written on every row image or button click and read by onSave, so it must point at the row
	 * whose note dialog is open.
	 */
	private int currentMedicationIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_bytime);
		
		// Falls back to 0 when the caller passed no user id.
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
		
		listViewHost = new ListViewHost<UserMedication>(this);
		
		// The caller must push the title, icon id and time before starting this screen; a missing
		// icon id would fail when the null is unboxed to int.
		String title = (String) ShareDataManager.popData("com.lanvitia.cfl.TITLE");
		int iconId = (Integer) ShareDataManager.popData("com.lanvitia.cfl.ICON_ID");
		// As-needed mode depends only on the icon, and it changes both how rows are drawn and how
		// a take is recorded.
		isAsNeed = iconId == R.drawable.icon_med_asneed;
		time = (String) ShareDataManager.popData("com.lanvitia.cfl.TIME");
		
		setTitleText(title);
		setIconResId(iconId);
		
		listViewHost.setAdapter(new MedicationByTimeListAdapter());
		
		getMedications();
	}
	
	private void getMedications() {
		Date startTime = MyDateUtils.getOffsetDate(5, 0);
		API.getUserMedicationByTime(userId, time, startTime, new APIResponseHandler<UserMedicationListResponse>() {

			@Override
			public void onSuccess(UserMedicationListResponse response) {
				medications = response.getUserMedications();
				// initTakes must run before updateListView so that rows already taken bind as
				// selected.
				initTakes();
				updateListView();
			}

			@Override
			public void onSuccessError(UserMedicationListResponse response) {
				medications = new ArrayList<UserMedication>();
			}

			@Override
			protected Class<UserMedicationListResponse> getResponseClass() {
				return UserMedicationListResponse.class;
			}
		});
	}
	
	private void updateListView() {
		// Guards against a rebind before the fetch has produced a list.
		if (medications != null) {
			listViewHost.setValues(medications);
		}
	}
	
	/**
	 * Returns header id 0 and a null header for every row, and gives the host no check button, so
	 * take clicks go only through takeButtonListener.
	 */
	private class MedicationByTimeListAdapter implements ListViewHost.ListHostAdapter<UserMedication> {

		@Override
		public long getHeaderId(int position, UserMedication model) {
			return 0;
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent, LayoutInflater inflater, UserMedication model) {
			return null;
		}

		@Override
		public View getView(final int position, View itemView, ViewGroup parent,
				LayoutInflater inflater, UserMedication med) {
			final ViewHolder holder;
			// Views are looked up once per inflated row and cached in a ViewHolder stored as the
			// view's tag; recycled rows reuse that holder.
			if (itemView == null) {
				itemView = inflater.inflate(R.layout.list_item_medication_bytime, null);
				holder = new ViewHolder();
				
				holder.imageView = (ImageView) itemView.findViewById(R.id.image_medication);
				holder.takeCountText = (TextView) itemView.findViewById(R.id.text_take_count);
				holder.realnameText = (TextView) itemView.findViewById(R.id.text_realname);
				holder.nicknameText = (TextView) itemView.findViewById(R.id.text_nickname);
				holder.dosageText = (TextView) itemView.findViewById(R.id.text_dosage);
				holder.noteButton = (Button) itemView.findViewById(R.id.button_note);
				holder.specialInstructionButton = (Button) itemView.findViewById(R.id.button_special_instruction);
				holder.checkButton = (Button) itemView.findViewById(R.id.button_check);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}
			
			holder.takeCountText.setText("" + med.getTakeCount());
			holder.realnameText.setText(StringUtils.hominize(med.getMedication().getProprietaryName()));
			holder.nicknameText.setText(StringUtils.hominize(med.getNickName()));
			holder.dosageText.setText(StringUtils.hominize(med.getDirection()));
			ImageLoader.getInstance().displayImage(med.getPictureUrl(), holder.imageView);
			
			// Tags are rewritten on every bind because a recycled row may now show a different
			// position.
			holder.imageView.setTag(position);
			holder.imageView.setOnClickListener(medicationClickListener);
			holder.specialInstructionButton.setTag(position);
			holder.specialInstructionButton.setOnClickListener(medicationClickListener);
			holder.noteButton.setTag(position);
			holder.noteButton.setOnClickListener(medicationClickListener);
			holder.checkButton.setTag(position);
			holder.checkButton.setOnClickListener(takeButtonListener);
			
			// As-needed rows show a plus button and the running take count; scheduled rows hide
			// the count and show the check as selected when the medication is in the host's
			// selection.
			if (isAsNeed) {
				holder.checkButton.setBackgroundResource(R.drawable.circle_green_plus);
				holder.takeCountText.setVisibility(View.VISIBLE);
			} else {
				holder.checkButton.setSelected(listViewHost.getSelectedValues().contains(med));
				holder.takeCountText.setVisibility(View.GONE);
			}
			return itemView;
		}

		@Override
		public Button getCheckButton(int position, View itemView) {
			return null;
		}
		
		private class ViewHolder {
			ImageView imageView;
			Button noteButton;
			Button specialInstructionButton;
			Button checkButton;
			TextView takeCountText;
			TextView realnameText;
			TextView nicknameText;
			TextView dosageText;
		}
		
	}
	
	/**
	 * Requires medications to be set; adds each medication whose timing exists and is taken to the
	 * host's selection.
	 */
	private Set<Integer> initTakes() {
		Set<Integer> positions = new HashSet<Integer>();
		for (UserMedication med : medications) {
			if (med.getTiming() != null && med.getTiming().isTaken()) {
				listViewHost.addSelectedValue(med);
			}
		}
		return positions;
	}

	/**
	 * As-needed taps record a take with timing id 0 every time and add one to the local count.
	 * Scheduled taps record a single take against the row's timing, and refuse when the row is
	 * already selected or has no usable timing.
	 */
	private View.OnClickListener takeButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final Button button = (Button) v;
			int position = (Integer) button.getTag();
			final UserMedication med = medications.get(position);
			
			if (isAsNeed) {
				API.takeMedication(med.getId(), 0, new APIResponseHandler<APIResponse>() {

					@Override
					public void onSuccess(APIResponse response) {
						// Mirrors the server-side take locally, so a count of 2 becomes 3 and the
						// rebind shows it.
						med.setTakeCount(med.getTakeCount() + 1);
						updateListView();
						alert(getString(R.string.take_success));
					}

					@Override
					protected Class<APIResponse> getResponseClass() {
						return APIResponse.class;
					}
				});
			} else {
				// The selected state was set at bind time from the host's selection, so a selected
				// button means this medication is already recorded as taken.
				if (button.isSelected()) {
					alert(getString(R.string.you_already_have_taken_this_medication));
				} else {
					Timing timing = med.getTiming();
					// A scheduled take needs a real timing id; id 0 is only sent for as-needed
					// takes, so no request is made here.
					if (timing == null || timing.getId() == 0) {
						alert(getString(R.string.take_fail));
						return;
					}
					
					API.takeMedication(med.getId(), timing.getId(), new APIResponseHandler<APIResponse>() {

						@Override
						public void onSuccess(APIResponse response) {
							alert(getString(R.string.take_success));
							// Adding to the selection and rebinding keeps the row checked, as this
							// button may have been recycled for another row.
							listViewHost.addSelectedValue(med);
							updateListView();
						}

						@Override
						public void onSuccessError(APIResponse response) {
							alert(getString(R.string.take_fail));
						}
						
						@Override
						protected Class<APIResponse> getResponseClass() {
							return APIResponse.class;
						}
					});
				}
			}
		}
	};

	private View.OnClickListener medicationClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Position stored on the view during getView.
			int index = (Integer) v.getTag();
			UserMedication med = medications.get(index);
			
			currentMedicationIndex = index;
			
			if (v.getId() == R.id.button_special_instruction) {
				SpecialInstructionDialog dialog = new SpecialInstructionDialog(MedicationByTimeActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setText(med.getSpecialInstruction());
				dialog.show();
			} else if (v.getId() == R.id.image_medication) {
				// MedicationDetailActivity pops the medication under this key in its onCreate, so
				// it must be pushed before startActivity.
				ShareDataManager.pushData("com.lanvitia.cfl.USER_MEDICATION", med);
				Intent intent = new Intent(MedicationByTimeActivity.this, MedicationDetailActivity.class);
				intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
				startActivity(intent);
			} else if (v.getId() == R.id.button_note) {
				MedicationNoteDialog dialog = new MedicationNoteDialog(MedicationByTimeActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar);
				// Registers this activity so the dialog's save calls onSave below.
				dialog.setListener(MedicationByTimeActivity.this);
				dialog.setNote(med.getNote());
				dialog.show();
			}
		}
	};

	@Override
	public void onSave(final Dialog dialog, final String name) {
		// Relies on currentMedicationIndex from the note button click that opened this dialog.
		final UserMedication med = medications.get(currentMedicationIndex);
		
		API.setUserMedicationNote(med.getId(), name, new APIResponseHandler<APIResponse>() {

			@Override
			public void onSuccess(APIResponse response) {
				alert(getString(R.string.set_success));
				// The local note changes only after the server accepts it; on any failure the
				// dialog stays open so the user can retry.
				med.setNote(name);
				dialog.dismiss();
				updateListView();
			}

			@Override
			public void onSuccessError(APIResponse response) {
				alert(getString(R.string.set_fail));
			}
			
			@Override
			public void onFailure(Throwable error, String response) {
				alert(getString(R.string.set_fail));
			}
			
			@Override
			protected Class<APIResponse> getResponseClass() {
				return APIResponse.class;
			}
		});
	}
}
