/*
 * Binds a form of text fields and dropdown buttons to a private working copy of a Physician, and
 * reads that copy back. setPhysician must run first: it fills the copy and pushes it into the
 * fields through updateView. getPhysicianInfo later overwrites the copy from the typed text. Each
 * dropdown button opens a single-choice dialog built from getDropdownParams, and confirming a row
 * goes to onDropdownClick, which writes the chosen value to both the copy and the matching field.
 * Country, region and city lists are looked up from the copy's current country and region, so each
 * choice narrows the next list.
 */
package com.lanvitia.cfl.app.health;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.common.DropdownParams;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.data.GeoDao;
import com.lanvitia.cfl.model.Physician;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.ViewUtils;

import java.util.List;

public class PhysicianEditView {
	protected CoreActivity activity;
	/**
	 * Working copy owned by this view. It is null until setPhysician runs, so getPhysicianInfo,
	 * the dropdown dialogs and onDropdownClick all need that call first.
	 */
	protected Physician physician;
	
	protected EditText firstNameEdit;
	protected EditText lastNameEdit;
	protected EditText middleNameEdit;

	protected EditText prefixEdit;
	protected Button prefixDropdown;
	
	protected EditText suffixEdit;
	protected Button suffixDropdown;
	
	protected EditText emailEdit;
	
	protected EditText officePhoneEdit;
	protected EditText oncallPhoneEdit;
	protected EditText cellPhoneEdit;
	
	protected EditText carrierEdit;
	protected Button carrierDropdown;
	protected Button carrierHelpButton;
	
	protected EditText typeEdit;
	protected Button typeDropdown;
	
	protected EditText practiceNameEdit;
	
	protected EditText websiteEdit;
	
	protected EditText addressStreetEdit;
	
	protected EditText addressCountryEdit;
	protected Button addressCountryDropdown;
	protected EditText addressRegionEdit;
	protected Button addressRegionDropdown;
	protected EditText addressCityEdit;
	protected Button addressCityDropdown;
	protected EditText addressZipCodeEdit;
	
	
	/**
	 * The finder is handed to ViewUtils.findViewById for every id. A ViewException is only
	 * printed, so construction still returns; fields after the failing lookup stay null, and no
	 * listeners are attached because setupListeners runs at the end of findViews.
	 */
	public PhysicianEditView(CoreActivity activity, Object finder) {
		this.activity = activity;
		try {
			findViews(finder);
		} catch (ViewException e) {
			e.printStackTrace();
		}
	}
	
	protected void findViews(Object finder) throws ViewException {
		// name
		firstNameEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_firstname);
		
		lastNameEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_lastname);
		
		middleNameEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_middlename);
		
		prefixEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_prefix);
		
		suffixEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_suffix);
		
		// email
		emailEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_email);
		
		// phone
		officePhoneEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_phonenumber);
		
		oncallPhoneEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_cellnumber);
		
		cellPhoneEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_worknumber);
		
		// mobile carrier
		carrierEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_carrier);
		
		// website
		websiteEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_website);
		
		// type
		typeEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_type);

		// practice
		practiceNameEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_practice);
		
		// dropdowns
		prefixDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_prefix);
		
		suffixDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_suffix);
		
		carrierDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_carrier);
		
		typeDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_type);
		
		// help buttons
		carrierHelpButton = (Button) ViewUtils.findViewById(finder, R.id.button_help_carrier);
		
		// address
		addressStreetEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_street);
		
		addressCountryEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_country);
		
		addressRegionEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_region);
		
		addressCityEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_city);
		
		addressZipCodeEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_zipcode);
		
		addressCountryDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_country);
		
		addressRegionDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_region);
		
		addressCityDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_city);
		
		// Listeners are attached only after every lookup above, because setupListeners uses the
		// dropdown buttons directly.
		setupListeners();
	}
	
	/**
	 * Overwrites every field of the working copy with the current text. Typed text therefore wins
	 * over an earlier dropdown choice. The carrier field shows the carrier's name, so the carrier
	 * value is set by its dropdown only. Each call returns the same instance.
	 */
	public Physician getPhysicianInfo() {
		physician.setFirstName(firstNameEdit.getText().toString());
		physician.setLastName(lastNameEdit.getText().toString());
		physician.setMiddleName(middleNameEdit.getText().toString());
		physician.setPrefix(prefixEdit.getText().toString());
		physician.setSuffix(suffixEdit.getText().toString());
		
		physician.setEmail(emailEdit.getText().toString());
		
		physician.setOfficePhone(officePhoneEdit.getText().toString());
		physician.setOnCallPhone(oncallPhoneEdit.getText().toString());
		physician.setCellPhone(cellPhoneEdit.getText().toString());
		
		physician.setWebsite(websiteEdit.getText().toString());
		
		physician.setType(typeEdit.getText().toString());
		
		physician.setStreet(addressStreetEdit.getText().toString());
		physician.setCountry(addressCountryEdit.getText().toString());
		physician.setRegion(addressRegionEdit.getText().toString());
		physician.setCity(addressCityEdit.getText().toString());
		physician.setZipCode(addressZipCodeEdit.getText().toString());
		
		physician.setPracticeName(practiceNameEdit.getText().toString());
		
		return physician;
	}
	
	/**
	 * Applies a confirmed dialog choice. The value comes from params.values, so for the carrier it
	 * is the stored carrier value and the field shows getCarrierName instead; every other branch
	 * shows the value as is. A view that matches no branch is ignored.
	 */
	protected void onDropdownClick(View dropdown, String value) {
		if (dropdown == prefixDropdown) {
			physician.setPrefix(value);
			prefixEdit.setText(value);
		} else if (dropdown == suffixDropdown) {
			physician.setSuffix(value);
			suffixEdit.setText(value);
		} else if (dropdown == carrierDropdown) {
			physician.setCarrier(value);
			carrierEdit.setText(physician.getCarrierName());
		} else if (dropdown == typeDropdown) {
			physician.setType(value);
			typeEdit.setText(value);
		} else if (dropdown == addressCountryDropdown) {
			physician.setCountry(value);
			addressCountryEdit.setText(value);
		} else if (dropdown == addressRegionDropdown) {
			physician.setRegion(value);
			addressRegionEdit.setText(value);
		} else if (dropdown == addressCityDropdown) {
			physician.setCity(value);
			addressCityEdit.setText(value);
		}
	}
	
	/**
	 * Builds the dialog content for one dropdown. The items are the labels shown, the values are
	 * the strings handed back to onDropdownClick, and value is the current choice used to
	 * pre-check a row. Only the carrier sets separate values; for every other dropdown, values
	 * falls back to items, so label and stored value are the same string.
	 */
	protected DropdownParams getDropdownParams(View dropdown) {
		DropdownParams dp = new DropdownParams();

		if (dropdown == prefixDropdown) {
			dp.items = G.PREFIX_VALUES;
			dp.value = physician.getPrefix();
		} else if (dropdown == suffixDropdown) {
			dp.items = G.PHYSICIAN_SUFFIX_VALUES;
			dp.value = physician.getSuffix();
		} else if (dropdown == carrierDropdown){
			dp.items = G.CARRIER_NAMES;
			dp.values = G.CARRIER_VALUES;
			dp.value = physician.getCarrier();
		} else if (dropdown == typeDropdown) {
			dp.items = G.PHYSICIAN_TYPES;
			dp.value = physician.getType();
		} else if (dropdown == addressCountryDropdown) {
			List<String> list = GeoDao.getCountries();
			dp.items = list.toArray(new String[list.size()]);
			dp.value = physician.getCountry();
		} else if (dropdown == addressRegionDropdown) {
			// The region list is keyed by the copy's country, not the country field's text, so a
			// typed country counts only after a country dropdown choice or a getPhysicianInfo
			// call.
			List<String> list = GeoDao.getDistricts(physician.getCountry());
			dp.items = list.toArray(new String[list.size()]);
			dp.value = physician.getRegion();
		} else if (dropdown == addressCityDropdown) {
			// Cities need both country and region from the copy. For example, after choosing a
			// country and then a region in their dialogs, this asks GeoDao for the cities of that
			// pair.
			List<String> list = GeoDao.getCities(physician.getCountry(), physician.getRegion());
			dp.items = list.toArray(new String[list.size()]);
			dp.value = physician.getCity();
		}
		
		if (dp.values == null) {
			dp.values = dp.items;
		}

		return dp;
	}
	
	/**
	 * Params are rebuilt on each click, so the lists reflect the copy at click time, such as a
	 * country picked a moment earlier.
	 */
	protected View.OnClickListener createDropdownListener(final String title, final View dropdownView) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final DropdownParams params = getDropdownParams(dropdownView);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// A one-element array is used because the anonymous listeners can only capture
				// final locals; the item listener writes the tapped row into it and the OK
				// listener reads it. The starting index is the position of the current value
				// within values.
				final int[] selectedIndex = new int[] {
					ArrayUtils.indexOf(params.values, params.value)
				}; 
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
						// A negative index means no row was checked when the dialog opened and
						// none has been tapped since, so OK changes nothing. Cancel just closes
						// the dialog.
						if (selectedIndex[0] >= 0) {
							onDropdownClick(dropdownView, params.values[selectedIndex[0]]);
						}
					}
				})
				.setNegativeButton(R.string.cancel, null);
				builder.create().show();
			}
		};
	}
	
	protected void setupListeners() {
		// dropdowns
		prefixDropdown.setOnClickListener(createDropdownListener(CFLApp.getStr(R.string.prefix), prefixDropdown));
		suffixDropdown.setOnClickListener(createDropdownListener(CFLApp.getStr(R.string.suffix), suffixDropdown));
		carrierDropdown.setOnClickListener(createDropdownListener(CFLApp.getStr(R.string.mobile_carrier), carrierDropdown));
		typeDropdown.setOnClickListener(createDropdownListener(CFLApp.getStr(R.string.physician_type), typeDropdown));
		addressCountryDropdown.setOnClickListener(createDropdownListener(CFLApp.getStr(R.string.address_country), addressCountryDropdown));
		addressRegionDropdown.setOnClickListener(createDropdownListener(CFLApp.getStr(R.string.address_region), addressRegionDropdown));
		addressCityDropdown.setOnClickListener(createDropdownListener(CFLApp.getStr(R.string.address_city), addressCityDropdown));
		
		// help
		if (carrierHelpButton != null) {
			carrierHelpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.alert(CFLApp.getStr(R.string.adding_the_correct_mobile_carrier_will_ensure_that_connected_for_life_text_messages_are_sent_and_received));
				}
			});
		}
	}
	
	/**
	 * Works on a new Physician filled by copyFrom, so dropdown choices and getPhysicianInfo change
	 * that instance rather than the one passed in. The fields are refreshed right away.
	 */
	public void setPhysician(Physician physician) {
		this.physician = new Physician();
		this.physician.copyFrom(physician);
		
		updateView();
	}
	
	/**
	 * Pushes every value of the copy into its field. The carrier field gets the display name,
	 * which getPhysicianInfo never reads back.
	 */
	protected void updateView() {
		firstNameEdit.setText(physician.getFirstName());
		lastNameEdit.setText(physician.getLastName());
		middleNameEdit.setText(physician.getMiddleName());
		prefixEdit.setText(physician.getPrefix());
		suffixEdit.setText(physician.getSuffix());
		
		emailEdit.setText(physician.getEmail());
		
		officePhoneEdit.setText(physician.getOfficePhone());
		oncallPhoneEdit.setText(physician.getOnCallPhone());
		cellPhoneEdit.setText(physician.getCellPhone());
		
		carrierEdit.setText(physician.getCarrierName());
		
		websiteEdit.setText(physician.getWebsite());
		
		typeEdit.setText(physician.getType());
		
		addressStreetEdit.setText(physician.getStreet());
		addressCountryEdit.setText(physician.getCountry());
		addressRegionEdit.setText(physician.getRegion());
		addressCityEdit.setText(physician.getCity());
		addressZipCodeEdit.setText(physician.getZipCode());
		
		practiceNameEdit.setText(physician.getPracticeName());
	}
}
