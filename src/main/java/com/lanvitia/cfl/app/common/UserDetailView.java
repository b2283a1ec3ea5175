/*
 * Fills a set of profile views from one User. The constructor looks up every view once through
 * ViewUtils.findViewById, using the object passed in, and setUser copies the user's values into
 * those views. Two helpers give alternate rows a background and show or hide the username row.
 * setUser relies on setTextView skipping any view that is null, so a layout may leave out fields.
 */
package com.lanvitia.cfl.app.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserDetailView {
	
	/**
	 * Last user passed to setUser; only updateView reads it.
	 */
	private User user;
	
	/**
	 * Parent whose children setEvenBackground styles. It must have been found for that method to
	 * work.
	 */
	protected ViewGroup containerView;
	/**
	 * The username row itself rather than its text, so setShowUsername hides the row as a whole.
	 */
	protected View usernameView;
	protected TextView usernameText;
	protected TextView firstNameText;
	protected TextView lastNameText;
	protected TextView middleNameText;
	protected TextView prefixText;
	protected TextView suffixText;
	protected TextView emailText;
    protected TextView emailCheckinText;
	protected TextView email2Text;
	protected TextView email3Text;
	protected TextView phoneNumberText;
	protected TextView cellNumberText;
	protected TextView workNumberText;
    protected TextView carrierText;
	protected TextView genderText;
	protected TextView birthdayText;
	protected TextView skypeText;
	protected TextView googlePlusText;
	protected TextView facebookText;
	protected TextView twitterText;
	protected TextView websiteText;
	protected TextView bloodTypeText;
	protected TextView languageText;
	protected TextView timezoneText;
	protected TextView addressStreetText;
	protected TextView addressCountryText;
	protected TextView addressRegionText;
	protected TextView addressCityText;
	protected TextView addressZipCodeText;
	protected TextView companyNameText;
	protected TextView companyPhoneNumberText;
	protected TextView companyFaxNumberText;
	protected TextView companyEmailText;
	protected TextView companyWebsiteText;
	protected TextView companyOccupationText;
	protected TextView companyRetiredText;
	protected TextView companyAddressStreetText;
	protected TextView companyAddressCountryText;
	protected TextView companyAddressRegionText;
	protected TextView companyAddressCityText;
	protected TextView companyAddressZipCodeText;
    protected ImageView avatarImage;
	
	/**
	 * A ViewException is printed and swallowed, so the object is still built. Fields assigned
	 * before the failing lookup keep their views, and all later ones stay null.
	 */
	public UserDetailView(Object finder) {
		try {
			findViews(finder);
		} catch (ViewException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lookups run in field order, and each result is cast to its field's type. An id bound to a
	 * view of another type therefore fails here with ClassCastException.
	 */
	private void findViews(Object finder) throws ViewException {
		containerView = (ViewGroup) ViewUtils.findViewById(finder, R.id.view_user_detail_container);
		usernameView = ViewUtils.findViewById(finder, R.id.view_username);
		usernameText = (TextView) ViewUtils.findViewById(finder, R.id.text_username);
		firstNameText = (TextView) ViewUtils.findViewById(finder, R.id.text_firstname);
		lastNameText = (TextView) ViewUtils.findViewById(finder, R.id.text_lastname);
		middleNameText = (TextView) ViewUtils.findViewById(finder, R.id.text_middlename);
		prefixText = (TextView) ViewUtils.findViewById(finder, R.id.text_prefix);
		suffixText = (TextView) ViewUtils.findViewById(finder, R.id.text_suffix);
		emailText = (TextView) ViewUtils.findViewById(finder, R.id.text_email);
        emailCheckinText = (TextView) ViewUtils.findViewById(finder, R.id.text_email_checkin);
		email2Text = (TextView) ViewUtils.findViewById(finder, R.id.text_email2);
		email3Text = (TextView) ViewUtils.findViewById(finder, R.id.text_email3);
		phoneNumberText = (TextView) ViewUtils.findViewById(finder, R.id.text_phonenumber);
		cellNumberText = (TextView) ViewUtils.findViewById(finder, R.id.text_cellnumber);
		workNumberText = (TextView) ViewUtils.findViewById(finder, R.id.text_worknumber);
        carrierText = (TextView) ViewUtils.findViewById(finder, R.id.text_carrier);
		genderText = (TextView) ViewUtils.findViewById(finder, R.id.text_gender);
		birthdayText = (TextView) ViewUtils.findViewById(finder, R.id.text_birthday);
		skypeText = (TextView) ViewUtils.findViewById(finder, R.id.text_skype);
		googlePlusText = (TextView) ViewUtils.findViewById(finder, R.id.text_googleplus);
		facebookText = (TextView) ViewUtils.findViewById(finder, R.id.text_facebook);
		twitterText = (TextView) ViewUtils.findViewById(finder, R.id.text_twitter);
		websiteText = (TextView) ViewUtils.findViewById(finder, R.id.text_website);
		bloodTypeText = (TextView) ViewUtils.findViewById(finder, R.id.text_bloodtype);
		languageText = (TextView) ViewUtils.findViewById(finder, R.id.text_language);
		timezoneText = (TextView) ViewUtils.findViewById(finder, R.id.text_timezone);
		addressStreetText = (TextView) ViewUtils.findViewById(finder, R.id.text_address_street);
		addressCountryText = (TextView) ViewUtils.findViewById(finder, R.id.text_address_country);
		addressRegionText = (TextView) ViewUtils.findViewById(finder, R.id.text_address_region);
		addressCityText = (TextView) ViewUtils.findViewById(finder, R.id.text_address_city);
		addressZipCodeText = (TextView) ViewUtils.findViewById(finder, R.id.text_address_zipcode);
		companyNameText = (TextView) ViewUtils.findViewById(finder, R.id.text_company_name);
		companyPhoneNumberText = (TextView) ViewUtils.findViewById(finder, R.id.text_company_phonenumber);
		companyFaxNumberText = (TextView) ViewUtils.findViewById(finder, R.id.text_company_faxnumber);
		companyEmailText = (TextView) ViewUtils.findViewById(finder, R.id.text_company_email);
		companyWebsiteText = (TextView) ViewUtils.findViewById(finder, R.id.text_company_website);
		companyOccupationText = (TextView) ViewUtils.findViewById(finder, R.id.text_company_occupation);
		companyRetiredText = (TextView) ViewUtils.findViewById(finder, R.id.text_company_retired);
		companyAddressStreetText = (TextView) ViewUtils.findViewById(finder, R.id.text_company_address_street);
		companyAddressCountryText = (TextView) ViewUtils.findViewById(finder, R.id.text_company_address_country);
		companyAddressRegionText = (TextView) ViewUtils.findViewById(finder, R.id.text_company_address_region);
		companyAddressCityText = (TextView) ViewUtils.findViewById(finder, R.id.text_company_address_city);
		companyAddressZipCodeText = (TextView) ViewUtils.findViewById(finder, R.id.text_company_address_zipcode);
        avatarImage = (ImageView) ViewUtils.findViewById(finder, R.id.image_avatar);
	}
	
	/**
	 * Stores the user and refreshes the views at once; passing null leaves the views showing the
	 * previous user's values.
	 */
	public void setUser(User user) {
		this.user = user;
		updateView();
	}

	private void updateView() {
		// With a null user no view is touched.
		if (user != null) {
			setTextView(usernameText, user.getUsername());
			setTextView(firstNameText, user.getFirstName());
			setTextView(lastNameText, user.getLastName());
			setTextView(middleNameText, user.getMiddleName());
			setTextView(prefixText, user.getPrefix());
			setTextView(suffixText, user.getSuffix());
			setTextView(emailText, user.getEmail());
            // Boolean flags are shown as the localized yes or no strings.
            setTextView(emailCheckinText, user.isEmailCheckin() ? CFLApp.getStr(R.string.yes) : CFLApp.getStr(R.string.no));
			setTextView(email2Text, user.getEmail2());
			setTextView(email3Text, user.getEmail3());
			setTextView(phoneNumberText, user.getPhoneNumber());
			setTextView(cellNumberText, user.getCellNumber());
			setTextView(workNumberText, user.getWorkNumber());
            setTextView(carrierText, user.getCarrierName());
			setTextView(genderText, user.getGender());
			setTextView(birthdayText, user.getBirthday());
			setTextView(skypeText, user.getSkype());
			setTextView(googlePlusText, user.getGooglePlus());
			setTextView(facebookText, user.getFacebook());
			setTextView(twitterText, user.getTwitter());
			setTextView(websiteText, user.getWebsite());
			setTextView(bloodTypeText, user.getBloodType());
			setTextView(languageText, user.getLanguage());
			setTextView(timezoneText, user.getTimezone());
			setTextView(addressStreetText, user.getStreet());
			setTextView(addressCountryText, user.getCountry());
			setTextView(addressRegionText, user.getRegion());
			setTextView(addressCityText, user.getCity());
			setTextView(addressZipCodeText, user.getZipCode());
			setTextView(companyNameText, user.getCompany());
			setTextView(companyPhoneNumberText, user.getCompanyPhone());
			setTextView(companyFaxNumberText, user.getCompanyFax());
			setTextView(companyEmailText, user.getCompanyEmail());
			setTextView(companyWebsiteText, user.getCompanyWebsite());
			setTextView(companyOccupationText, user.getOccupation());
			setTextView(companyRetiredText, user.isRetired() ? CFLApp.getStr(R.string.yes) : CFLApp.getStr(R.string.no));
			setTextView(companyAddressStreetText, user.getCompanyStreet());
			setTextView(companyAddressCountryText, user.getCompanyCountry());
			setTextView(companyAddressRegionText, user.getCompanyRegion());
			setTextView(companyAddressCityText, user.getCompanyCity());
			setTextView(companyAddressZipCodeText, user.getCompanyZipCode());
			// The avatar is handed to the Universal Image Loader, which loads the picture URL and
			// sets the image on the view when it arrives.
			if (avatarImage != null) {
				ImageLoader.getInstance().displayImage(user.getPictureUrl(), avatarImage);
			}
		}
	}
	
	/**
	 * Null-safe setter, so views the layout lacks are skipped. The text itself may be null, and
	 * TextView then shows it as empty.
	 */
	private void setTextView(TextView textView, String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}
	
	/**
	 * Applies resId to the children at odd indices, that is the second, fourth and so on. Example:
	 * with 5 children, indices 1 and 3 change while 0, 2 and 4 keep their background.
	 * containerView must have been found.
	 */
	public void setEvenBackground(int resId) {
		int count = containerView.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i % 2 == 1) {
				View childView = containerView.getChildAt(i);
				childView.setBackgroundResource(resId);
			}
		}
	}
	
	/**
	 * GONE takes the row out of the layout, so no gap remains. usernameView must have been found.
	 */
	public void setShowUsername(boolean showUsername) {
		usernameView.setVisibility(showUsername ? View.VISIBLE : View.GONE);
	}
}
