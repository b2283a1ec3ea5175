/*
 * Read-only display of a health care proxy document and the person named as proxy. findViews binds
 * the base document fields first, then one TextView for each personal field: name parts, email,
 * phone numbers, carrier and address parts. updateView fills the base document part and then
 * copies each field of the proxy user into its matching TextView. While the model is null, nothing
 * is changed.
 */
package com.lanvitia.cfl.app.health;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.model.HealthCareProxy;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.ViewUtils;

/**
 * Fields are protected so subclasses can reach the bound widgets.
 */
public class HealthCareProxyDetailView extends DocumentDetailView<HealthCareProxy> 
{
	protected ViewGroup containerView;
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
	
	/**
	 * finder is handed unchanged to the base and to each ViewUtils.findViewById lookup.
	 */
	public HealthCareProxyDetailView(Object finder) 
	{
		super(finder);
	}
	
	@Override
	protected void findViews(Object finder) throws ViewException
	{
		// The base lookups run first, and a ViewException from any lookup propagates to the
		// caller.
		super.findViews(finder);
		containerView = (ViewGroup)ViewUtils.findViewById(finder, R.id.view_user_detail_container);
		firstNameText = (TextView)ViewUtils.findViewById(finder, R.id.text_firstname);
		lastNameText = (TextView)ViewUtils.findViewById(finder, R.id.text_lastname);
		middleNameText = (TextView)ViewUtils.findViewById(finder, R.id.text_middlename);
		prefixText = (TextView)ViewUtils.findViewById(finder, R.id.text_prefix);
		suffixText= (TextView)ViewUtils.findViewById(finder, R.id.text_suffix);
		emailText = (TextView)ViewUtils.findViewById(finder, R.id.text_email);
		phoneNumberText = (TextView)ViewUtils.findViewById(finder, R.id.text_phonenumber);
		cellNumberText = (TextView)ViewUtils.findViewById(finder, R.id.text_cellnumber);
		workNumberText = (TextView)ViewUtils.findViewById(finder, R.id.text_worknumber);
		carrierText = (TextView)ViewUtils.findViewById(finder, R.id.text_carrier);
		addressStreetText = (TextView)ViewUtils.findViewById(finder, R.id.text_address_street);
		addressCountryText = (TextView)ViewUtils.findViewById(finder, R.id.text_address_country);
		addressRegionText = (TextView)ViewUtils.findViewById(finder, R.id.text_address_region);
		addressCityText = (TextView)ViewUtils.findViewById(finder, R.id.text_address_city);
		addressZipCodeText = (TextView)ViewUtils.findViewById(finder, R.id.text_address_zipcode);
	}
	
	@Override
	protected void updateView()
	{
		// With a null model, every TextView keeps its earlier text.
		if(model != null)
		{
			// Shared document fields are filled before the personal ones.
			super.updateDocumentView();
			// The model must carry a proxy user; a null one throws NullPointerException at the
			// first getter below.
			User user = model.getProxyUser();
			firstNameText.setText(user.getFirstName());
			lastNameText.setText(user.getLastName());
			middleNameText.setText(user.getMiddleName());
			prefixText.setText(user.getPrefix());
			suffixText.setText(user.getSuffix());
			emailText.setText(user.getEmail());
			phoneNumberText.setText(user.getPhoneNumber());
			cellNumberText.setText(user.getCellNumber());
			workNumberText.setText(user.getWorkNumber());
			carrierText.setText(user.getCarrierName());
			addressStreetText.setText(user.getStreet());
			addressCountryText.setText(user.getCountry());
			addressRegionText.setText(user.getRegion());
			addressCityText.setText(user.getCity());
			addressZipCodeText.setText(user.getZipCode());
		}
	}
	
}
