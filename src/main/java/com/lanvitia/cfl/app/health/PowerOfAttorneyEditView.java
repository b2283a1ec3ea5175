/*
 * Edits a power of attorney inside a document screen by binding the activity's text fields and
 * dropdown buttons to a private working copy of the model. Call setPowerOfAttorney before anything
 * reads the model, because the copy is null until then. findViews then binds the views and
 * listeners, updateView pushes the copy into the fields, and getPowerOfAttorneyInfo pulls the
 * fields back into it. Each dropdown opens a single-choice dialog whose choice is written to both
 * the copy and the matching field. The region and city lists are narrowed by the country and
 * region currently held in the copy.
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
import com.lanvitia.cfl.data.GeoDao;
import com.lanvitia.cfl.model.PowerOfAttorney;
import com.lanvitia.cfl.util.ArrayUtils;

import java.util.List;

public class PowerOfAttorneyEditView extends DocumentEditView {
	/**
	 * Working copy made in setPowerOfAttorney; every dropdown reads and writes it, and
	 * getPowerOfAttorneyInfo returns it after refreshing it from the fields.
	 */
	protected PowerOfAttorney powerOfAttorney;
	
	protected EditText firstNameEdit;
	protected EditText lastNameEdit;
	protected EditText middleNameEdit;

	protected EditText prefixEdit;
	protected EditText suffixEdit;
	protected EditText emailEdit;
	protected EditText phoneNumberEdit;
	protected EditText cellNumberEdit;
	protected EditText workNumberEdit;
	/**
	 * Shows the carrier's display name, not its stored value, so its text is never read back into
	 * the model.
	 */
	protected EditText carrierEdit;

	/**
	 * May be absent from the layout; setupListeners checks it for null before attaching a handler.
	 */
	protected Button carrierHelpButton;
	
	protected Button prefixDropdown;
	protected Button suffixDropdown;
	protected Button carrierDropdown;
	
	protected EditText addressStreetEdit;
	protected EditText addressCountryEdit;
	protected EditText addressRegionEdit;
	protected EditText addressCityEdit;
	protected EditText addressZipCodeEdit;
	
	protected Button addressCountryDropdown;
	protected Button addressRegionDropdown;
	protected Button addressCityDropdown;
	
	protected EditText relationshipEdit;
	protected Button relationshipDropdown;
	
	public PowerOfAttorneyEditView(CoreActivity activity) {
		super(activity);
	}

	// Finds activity's UI views and sets up their listeners
	protected void findViews() {
		firstNameEdit = (EditText)activity.findViewById(R.id.edit_firstname);
		lastNameEdit = (EditText)activity.findViewById(R.id.edit_lastname);
		middleNameEdit = (EditText)activity.findViewById(R.id.edit_middlename);
		prefixEdit = (EditText)activity.findViewById(R.id.edit_prefix);
		suffixEdit = (EditText)activity.findViewById(R.id.edit_suffix);
		emailEdit = (EditText)activity.findViewById(R.id.edit_email);
		phoneNumberEdit = (EditText)activity.findViewById(R.id.edit_phonenumber);
		cellNumberEdit = (EditText)activity.findViewById(R.id.edit_cellnumber);
		workNumberEdit = (EditText)activity.findViewById(R.id.edit_worknumber);
		carrierEdit = (EditText)activity.findViewById(R.id.edit_carrier);
		relationshipEdit = (EditText)activity.findViewById(R.id.edit_relationship);
		
		prefixDropdown = (Button)activity.findViewById(R.id.dropdown_prefix);
		suffixDropdown = (Button)activity.findViewById(R.id.dropdown_suffix);
		carrierDropdown = (Button)activity.findViewById(R.id.dropdown_carrier);
		relationshipDropdown = (Button)activity.findViewById(R.id.dropdown_relationship);
		
		carrierHelpButton = (Button)activity.findViewById(R.id.button_help_carrier);
		
		addressStreetEdit = (EditText)activity.findViewById(R.id.edit_street);
		addressCountryEdit = (EditText)activity.findViewById(R.id.edit_country);
		addressRegionEdit = (EditText)activity.findViewById(R.id.edit_region);
		addressCityEdit = (EditText)activity.findViewById(R.id.edit_city);
		addressZipCodeEdit = (EditText)activity.findViewById(R.id.edit_zipcode);
		
		addressCountryDropdown = (Button)activity.findViewById(R.id.dropdown_country);
		addressRegionDropdown = (Button)activity.findViewById(R.id.dropdown_region);
		addressCityDropdown = (Button)activity.findViewById(R.id.dropdown_city);
		
		// The base class's views are bound after this class's fields, and listeners come last
		// because setupListeners calls methods on every dropdown button found above.
		super.findViews();
		setupListeners();
	}

	// Returns a Power of Attorney model generated from the activity's UI
	public PowerOfAttorney getPowerOfAttorneyInfo() {
		// Base document fields are copied first, then every field is overwritten from the UI,
		// except the carrier: its field shows the name, and the dropdown sets the value. The
		// same working instance is returned on every call, not a fresh object.
		powerOfAttorney.copyFrom(super.getDocumentInfo());

		powerOfAttorney.setFirstName(firstNameEdit.getText().toString());
		powerOfAttorney.setLastName(lastNameEdit.getText().toString());
		powerOfAttorney.setMiddleName(middleNameEdit.getText().toString());
		powerOfAttorney.setPrefix(prefixEdit.getText().toString());
		powerOfAttorney.setSuffix(suffixEdit.getText().toString());
		powerOfAttorney.setEmail(emailEdit.getText().toString());
		powerOfAttorney.setPhoneNumber(phoneNumberEdit.getText().toString());
		powerOfAttorney.setCellNumber(cellNumberEdit.getText().toString());
		powerOfAttorney.setWorkNumber(workNumberEdit.getText().toString());
		powerOfAttorney.setRelationship(relationshipEdit.getText().toString());
		
		powerOfAttorney.setStreet(addressStreetEdit.getText().toString());
		// Typed country, region and city replace whatever a dropdown chose, so the next region or
		// city list is built from the typed text.
		powerOfAttorney.setCountry(addressCountryEdit.getText().toString());
		powerOfAttorney.setRegion(addressRegionEdit.getText().toString());
		powerOfAttorney.setCity(addressCityEdit.getText().toString());
		powerOfAttorney.setZipCode(addressZipCodeEdit.getText().toString());
		
		return powerOfAttorney;
	}

	// Updates the Power of Attorney model when a dropdown is clicked
	protected void onDropdownClick(View dropdown, String value) {
		// The clicked view is matched by identity against the bound buttons; a view that matches
		// none leaves both the model and the fields unchanged.
		if (dropdown == prefixDropdown) {
			powerOfAttorney.setPrefix(value);
			prefixEdit.setText(value);
		}
		else if (dropdown == suffixDropdown) {
			powerOfAttorney.setSuffix(value);
			suffixEdit.setText(value);
		}
		else if (dropdown == carrierDropdown) {
			// For the carrier, the chosen value is stored and the field shows the name the model
			// derives from it, so the field text and the model value differ.
			powerOfAttorney.setCarrier(value);
			carrierEdit.setText(powerOfAttorney.getCarrierName());
		}
		else if (dropdown == relationshipDropdown) {
			powerOfAttorney.setRelationship(value);
			relationshipEdit.setText(value);
		}
		else if (dropdown == addressCountryDropdown) {
			powerOfAttorney.setCountry(value);
			addressCountryEdit.setText(value);
		}
		else if (dropdown == addressRegionDropdown) {
			powerOfAttorney.setRegion(value);
			addressRegionEdit.setText(value);
		}
		else if (dropdown == addressCityDropdown) {
			powerOfAttorney.setCity(value);
			addressCityEdit.setText(value);
		}
	}
	
	// Returns a dropdown parameter object to use when showing a dropdown
	protected DropdownParams getDropdownParams(View dropdown) {
		// items are the labels shown in the dialog and values are what gets stored; both are
		// parallel arrays indexed by the dialog's chosen row.
		DropdownParams dp = new DropdownParams();
		if (dropdown == prefixDropdown) {
			dp.items = G.PREFIX_VALUES;
			dp.value = powerOfAttorney.getPrefix();
		}
		else if (dropdown == suffixDropdown) {
			dp.items = G.SUFFIX_VALUES;
			dp.value = powerOfAttorney.getSuffix();
		}
		else if (dropdown == carrierDropdown) {
			dp.items = G.CARRIER_NAMES;
			dp.values = G.CARRIER_VALUES;
			dp.value = powerOfAttorney.getCarrier();
		}
		else if (dropdown == relationshipDropdown) {
			dp.items = G.RELATIONSHIP_VALUES;
			dp.value = powerOfAttorney.getRelationship();
		}
		else if (dropdown == addressCountryDropdown) {
			List<String> list = GeoDao.getCountries();
			dp.items = list.toArray(new String[list.size()]);
			dp.value = powerOfAttorney.getCountry();
		}
		else if (dropdown == addressRegionDropdown) {
			// Regions depend on the country currently in the model, so picking a new country
			// through its dropdown changes this list at once, while the region already stored is
			// kept as it was.
			List<String> list = GeoDao.getDistricts(powerOfAttorney.getCountry());
			dp.items = list.toArray(new String[list.size()]);
			dp.value = powerOfAttorney.getRegion();
		}
		else if (dropdown == addressCityDropdown) {
			List<String> list = GeoDao.getCities(powerOfAttorney.getCountry(), powerOfAttorney.getRegion());
			dp.items = list.toArray(new String[list.size()]);
			dp.value = powerOfAttorney.getCity();
		}
		// Every dropdown except the carrier stores the label itself, so the labels double as
		// values; a view that matches none leaves both arrays null.
		if (dp.values == null)
			dp.values = dp.items;
		
		return dp;
	}
	
	// Creates the on click handler for a dropdown button
	protected View.OnClickListener createDropdownListener(String title, View dropdown) {
		return new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Get dropdown parameters
				DropdownParams dp = getDropdownParams(v);

				// Show alert dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// A one-element array lets the inner choice listener update the index, since an
				// anonymous class can only capture a final local.
				final int selected[] = new int[1];
				// Preselects the row whose value equals the model's current value; e.g. a stored
				// carrier found at position 3 of CARRIER_VALUES opens the dialog with row 3
				// checked.
				selected[0] = ArrayUtils.indexOf(dp.values, dp.value);
		        builder.setTitle(title)
		        .setSingleChoiceItems(dp.items, selected[0], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						selected[0] = which;
					}
				})
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						// A negative index means no row is chosen, so OK then changes nothing;
						// otherwise the row is mapped through values, e.g. picking row 2 of the
						// carrier dialog passes CARRIER_VALUES[2] rather than the name shown.
						if (selected[0] >= 0)
							onDropdownClick(v, dp.values[selected[0]]);
					}
				})
				.setNegativeButton(R.string.cancel, null);
		        builder.create().show();
			}
		};
	}
	
	// Sets up each button's onClick event
	protected void setupListeners() {
		// Each dropdown gets its own listener, with the dialog title taken from a string resource.
		prefixDropdown.setOnClickListener(createDropdownListener(CFLApp.getStr(R.string.prefix), prefixDropdown));
		suffixDropdown.setOnClickListener(createDropdownListener(CFLApp.getStr(R.string.suffix), suffixDropdown));
		carrierDropdown.setOnClickListener(createDropdownListener(CFLApp.getStr(R.string.mobile_carrier), carrierDropdown));
		relationshipDropdown.setOnClickListener(createDropdownListener(CFLApp.getStr(R.string.relationship), relationshipDropdown));
		
		addressCountryDropdown.setOnClickListener(createDropdownListener(CFLApp.getStr(R.string.address_country), addressCountryDropdown));
		addressRegionDropdown.setOnClickListener(createDropdownListener(CFLApp.getStr(R.string.address_region), addressRegionDropdown));
		addressCityDropdown.setOnClickListener(createDropdownListener(CFLApp.getStr(R.string.address_city), addressCityDropdown));

		if (carrierHelpButton != null) {
			carrierHelpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.alert(CFLApp.getStr(R.string.adding_the_correct_mobile_carrier_will_ensure_that_connected_for_life_text_messages_are_sent_and_received));
				}
			});
		}
	}
	
	// Sets the power of attorney to edit
	public void setPowerOfAttorney(PowerOfAttorney poa) {
		// Edits go to a fresh copy, while the object passed in goes to the base class as is;
		// getPowerOfAttorneyInfo later returns this copy, not poa.
		powerOfAttorney = new PowerOfAttorney();
		powerOfAttorney.copyFrom(poa);
		super.setDocument(poa);
	}

	// Updates Power of Attorney's UI with the model info
	protected void updateView() {
		// Base document fields are filled first, then this class's fields from the working copy.
		super.updateDocumentView();

		firstNameEdit.setText(powerOfAttorney.getFirstName());
		lastNameEdit.setText(powerOfAttorney.getLastName());
		middleNameEdit.setText(powerOfAttorney.getMiddleName());
		prefixEdit.setText(powerOfAttorney.getPrefix());
		suffixEdit.setText(powerOfAttorney.getSuffix());
		emailEdit.setText(powerOfAttorney.getEmail());
		phoneNumberEdit.setText(powerOfAttorney.getPhoneNumber());
		cellNumberEdit.setText(powerOfAttorney.getCellNumber());
		workNumberEdit.setText(powerOfAttorney.getWorkNumber());
		// The carrier field shows the name derived from the stored carrier value, matching what
		// onDropdownClick writes.
		carrierEdit.setText(powerOfAttorney.getCarrierName());
		relationshipEdit.setText(powerOfAttorney.getRelationship());
		
		addressStreetEdit.setText(powerOfAttorney.getStreet());
		addressCountryEdit.setText(powerOfAttorney.getCountry());
		addressRegionEdit.setText(powerOfAttorney.getRegion());
		addressCityEdit.setText(powerOfAttorney.getCity());
		addressZipCodeEdit.setText(powerOfAttorney.getZipCode());
	}
}
