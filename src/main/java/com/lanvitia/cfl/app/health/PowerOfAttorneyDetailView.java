/*
 * Fills a read-only layout with one power of attorney's name, email, phone numbers, carrier and
 * address. findViews adds the person and address text views to the parent's lookups. updateView
 * first calls the parent's updateDocumentView and then writes the model into these views. With no
 * model, updateView returns without touching any view, so the texts keep what they showed before.
 */
package com.lanvitia.cfl.app.health;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.model.PowerOfAttorney;
import com.lanvitia.cfl.util.ViewUtils;

public class PowerOfAttorneyDetailView extends DocumentDetailView<PowerOfAttorney> {

	protected TextView firstNameText;
	protected TextView lastNameText;
	protected TextView middleNameText;
	protected TextView prefixText;
	protected TextView suffixText;
	protected TextView emailText;
	protected TextView phoneNumberText;
	protected TextView cellNumberText;
	protected TextView workNumberText;
	protected TextView carrierText;
	
	protected TextView addressStreetText;
	protected TextView addressCountryText;
	protected TextView addressRegionText;
	protected TextView addressCityText;
	protected TextView addressZipCodeText;

	protected ViewGroup containerView;		
	
	public PowerOfAttorneyDetailView(Object finder) {
		super(finder);
	}
	
	@Override
	protected void findViews(Object finder) throws ViewException {		
		// The parent's lookups run first; a ViewException from any lookup here propagates to the
		// caller.
		super.findViews(finder);
		
		containerView = (ViewGroup) ViewUtils.findViewById(finder, R.id.view_user_detail_container);
		firstNameText = (TextView) ViewUtils.findViewById(finder, R.id.text_firstname);
		lastNameText = (TextView) ViewUtils.findViewById(finder, R.id.text_lastname);
		middleNameText = (TextView) ViewUtils.findViewById(finder, R.id.text_middlename);
		prefixText = (TextView) ViewUtils.findViewById(finder, R.id.text_prefix);
		suffixText = (TextView) ViewUtils.findViewById(finder, R.id.text_suffix);
		emailText = (TextView) ViewUtils.findViewById(finder, R.id.text_email);
		phoneNumberText = (TextView) ViewUtils.findViewById(finder, R.id.text_phonenumber);
		cellNumberText = (TextView) ViewUtils.findViewById(finder, R.id.text_cellnumber);
		workNumberText = (TextView) ViewUtils.findViewById(finder, R.id.text_worknumber);
		carrierText = (TextView) ViewUtils.findViewById(finder, R.id.text_carrier);
		
		addressStreetText = (TextView) ViewUtils.findViewById(finder, R.id.text_address_street);
		addressCountryText = (TextView) ViewUtils.findViewById(finder, R.id.text_address_country);
		addressRegionText = (TextView) ViewUtils.findViewById(finder, R.id.text_address_region);
		addressCityText = (TextView) ViewUtils.findViewById(finder, R.id.text_address_city);
		addressZipCodeText = (TextView) ViewUtils.findViewById(finder, R.id.text_address_zipcode);
	}
	
	@Override
	protected void updateView() {
		if (model != null) {
			super.updateDocumentView();

			// name
			firstNameText.setText(model.getFirstName());
			lastNameText.setText(model.getLastName());
			middleNameText.setText(model.getMiddleName());
			prefixText.setText(model.getPrefix());
			suffixText.setText(model.getSuffix());
			
			// email
			emailText.setText(model.getEmail());

			// phone
			phoneNumberText.setText(model.getPhoneNumber());
			cellNumberText.setText(model.getCellNumber());
			workNumberText.setText(model.getWorkNumber());
			
			// mobile carrier			
			carrierText.setText(model.getCarrierName());
			
			// address
			addressStreetText.setText(model.getStreet());
			addressCountryText.setText(model.getCountry());
			addressRegionText.setText(model.getRegion());
			addressCityText.setText(model.getCity());
			addressZipCodeText.setText(model.getZipCode());			
		}
	}
}
