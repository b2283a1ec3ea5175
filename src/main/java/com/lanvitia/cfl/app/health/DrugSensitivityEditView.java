/*
 * Binds a DrugSensitivity to edit fields and picker buttons that are found through a
 * caller-supplied finder object. setDrugSensitivity must run before any click or
 * getDrugSensitivityInfo call, because it creates the working copy that every handler writes to.
 * The type and allergen buttons open single-choice dialogs filled from G, and the allergen choices
 * depend on the chosen type. The occurrence button opens a date picker that stores yyyy-MM-dd
 * text. Picker choices update both the copy and the matching field, and getDrugSensitivityInfo
 * pulls the typed text back into the copy.
 */
package com.lanvitia.cfl.app.health;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.common.DropdownParams;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.model.DrugSensitivity;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.ViewUtils;

import java.util.Calendar;
import java.util.Date;

public class DrugSensitivityEditView {
	
	protected Context context;
	
	protected EditText typeEdit;
	protected EditText allergenEdit;
	protected EditText reactionEdit;
	protected EditText occurenceEdit;
	protected EditText treatmentEdit;

	protected Button typeDropdown;
	protected Button allergenDropdown;
	protected Button occurenceDropdown;
	
	protected DrugSensitivity sensitivity;
	
	public DrugSensitivityEditView(Context context, Object finder) {
		this.context = context;
		try {
			// A ViewException is only printed, so every view looked up after the failing one stays
			// null and setupListeners is never reached; the null checks elsewhere let the
			// remaining fields still work.
			findViews(finder);
		} catch (ViewException e) {
			e.printStackTrace();
		}
	}

	protected void findViews(Object finder) throws ViewException {
		typeEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_type);
		allergenEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_allergen);
		occurenceEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_occurence);
		reactionEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_reaction);
		treatmentEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_treatment);
		
		typeDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_type);
		allergenDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_allergen);
		occurenceDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_occurence);

		setupListeners();
	}

	/**
	 * Overwrites the copy with whatever text the present fields hold, so typed text wins over
	 * earlier picker choices; it returns the internal copy itself rather than a new object.
	 */
	public DrugSensitivity getDrugSensitivityInfo() {
		if(typeEdit != null) {
			sensitivity.setAllergenType(typeEdit.getText().toString());
		}
		if(allergenEdit != null) {
			sensitivity.setAllergen(allergenEdit.getText().toString());
		}
		if(reactionEdit != null) {
			sensitivity.setReaction(reactionEdit.getText().toString());
		}
		if(occurenceEdit != null) {
			sensitivity.setLastOccurence(occurenceEdit.getText().toString());
		}
		if(treatmentEdit != null) {
			sensitivity.setTreatment(treatmentEdit.getText().toString());
		}
		return sensitivity;
	}
	
	/**
	 * Only the type and allergen pickers route here, since the occurrence button has its own date
	 * handler. Choosing a new type leaves the stored allergen unchanged.
	 */
	protected void onDropdownClick(View dropdown, String value) {
		if(dropdown == typeDropdown) {
			sensitivity.setAllergenType(value);
			setEditText(typeEdit, value);
		} else if(dropdown == allergenDropdown){
			sensitivity.setAllergen(value);
			setEditText(allergenEdit, value);
		}
	}
	
	protected DropdownParams getDropdownParams(View dropdown) {
		DropdownParams dp = new DropdownParams();
		
		if(dropdown == typeDropdown) {
			dp.items = G.ALLERGEN_TYPES;
			dp.value = sensitivity.getAllergenType();
		} else if(dropdown == allergenDropdown) {
			// Allergen choices are looked up by the current type, so they change once a new type
			// is picked; if that lookup yields null, values stays null and the OK handler ignores
			// the choice.
			dp.items = G.ALLERGENS.get(sensitivity.getAllergenType());
			dp.value = sensitivity.getAllergen();
		}
		// Without separate stored values, the displayed labels are themselves the stored values,
		// so the index of the current value in values is also the row to preselect in items.
		if(dp.values == null) {
			dp.values = dp.items;
		}
		return dp;
	}
	
	protected OnClickListener createDropdownListener(final String title, final View dropdown) {
		return new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				final DropdownParams params = getDropdownParams(v);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// A one-element array gives the anonymous listeners a mutable slot. Tapping a row
				// only records its index, and the value is applied only when OK is pressed, so
				// Cancel changes nothing.
				final int[] selectedIndex = new int[] { ArrayUtils.indexOf(params.values, params.value) };
				builder.setTitle(title)
					.setSingleChoiceItems(params.items, selectedIndex[0], new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedIndex[0] = which;
						}
					})
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// nothing chosen when the current value is not in the list
							if (params.values != null && selectedIndex[0] >= 0) {
								onDropdownClick(v, params.values[selectedIndex[0]]);
							}
						}
						
					})
					.setNegativeButton(R.string.cancel, null)
					;
				builder.create().show();
			}
		};
	}
	
	protected void setupListeners() {
		setOnClickListener(typeDropdown, createDropdownListener(CFLApp.getStr(R.string.allergen_type), typeDropdown));
		setOnClickListener(allergenDropdown, createDropdownListener(CFLApp.getStr(R.string.allergen), allergenDropdown));
		setOnClickListener(occurenceDropdown, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A missing or unparsable stored date yields null, and the picker then opens on
				// today instead.
				Date date = MyDateUtils.parseDate(sensitivity.getLastOccurence(), "yyyy-MM-dd");
				if(date == null) {
					date = new Date();
				}
				final Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				DatePickerDialog dateDialog = new DatePickerDialog(context, new OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based just like Calendar.MONTH, so
						// monthOfYear passes straight through; the field then shows the same
						// formatted text that the copy stores.
						cal.set(year, monthOfYear, dayOfMonth);
						sensitivity.setLastOccurence(MyDateUtils.formatDate(cal.getTime(), "yyyy-MM-dd"));
						setEditText(occurenceEdit, sensitivity.getLastOccurence());
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				dateDialog.setTitle(CFLApp.getStr(R.string.occurence_date));
				dateDialog.show();
			}
		});
	}
	
	public void setDrugSensitivity(DrugSensitivity sensitivity) {
		// Setters in this class act on this new object, which copyFrom fills from the argument,
		// rather than on the argument itself.
		this.sensitivity = new DrugSensitivity();
		this.sensitivity.copyFrom(sensitivity);
		updateView();
	}
	
	protected void updateView() {
		setEditText(typeEdit, sensitivity.getAllergenType());
		setEditText(allergenEdit, sensitivity.getAllergen());
		setEditText(reactionEdit, sensitivity.getReaction());
		setEditText(occurenceEdit, sensitivity.getLastOccurence());
		setEditText(treatmentEdit, sensitivity.getTreatment());
	}
	
	protected void setEditText(EditText editText, String text) {
		if(editText != null) {
			editText.setText(text);
		}
	}
	
	protected void setOnClickListener(View v, OnClickListener listener) {
		if(v != null) {
			v.setOnClickListener(listener);
		}
	}
}
