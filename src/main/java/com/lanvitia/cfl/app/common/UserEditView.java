/*
 * Binds a profile form to a User: it looks up the form's text fields and buttons, fills them from
 * a working User and reads edits back. The constructor resolves the views and wires click
 * handlers. setUser makes a private User copy and fills the form. getUserInfo writes the current
 * text into that same copy and returns it. Choice and date dialogs write their result into both
 * the User and the matching text field, and toggle groups keep their selected state in step with
 * the User. The User is assigned only in setUser, so that call must come before getUserInfo or any
 * click.
 */
package com.lanvitia.cfl.app.common;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.data.GeoDao;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.ViewUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserEditView {
    
    /**
     * Stores the activity, which serves as the dialog context, then resolves the views. A
     * ViewException from any lookup is only printed. In that case the views after the failing one
     * stay null and setupListeners, which runs at the end of findViews, is never reached, yet the
     * object is still built.
     */
    public UserEditView(CoreActivity activity, Object finder) {
        this.activity = activity;
        try {
            findViews(finder);
        } catch (ViewException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Looks up every widget by id through ViewUtils, passing finder along unchanged. A field may
     * end up null. Every later use goes through a null check, setEditText or setOnClickListener,
     * so a null field is skipped rather than dereferenced.
     */
    protected void findViews(Object finder) throws ViewException {
        firstNameEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_firstname);
        lastNameEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_lastname);
        middleNameEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_middlename);
        prefixEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_prefix);
        suffixEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_suffix);
        emailEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_email);
        email2Edit = (EditText) ViewUtils.findViewById(finder, R.id.edit_email2);
        email3Edit = (EditText) ViewUtils.findViewById(finder, R.id.edit_email3);
        phoneNumberEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_phonenumber);
        cellNumberEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_cellnumber);
        workNumberEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_worknumber);
        carrierEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_carrier);
        birthdayEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_birthday);
        skypeEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_skype);
        googlePlusEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_googleplus);
        facebookEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_facebook);
        twitterEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_twitter);
        websiteEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_website);
        bloodTypeEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_bloodtype);
        languageEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_language);
        timezoneEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_timezone);
        relationshipEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_relationship);

        prefixDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_prefix);
        suffixDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_suffix);
        carrierDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_carrier);
        birthdayDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_birthday);
        bloodTypeDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_bloodtype);
        languageDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_language);
        timezoneDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_timezone);
        relationshipDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_relationship);

        carrierHelpButton = (Button) ViewUtils.findViewById(finder, R.id.button_help_carrier);
        maleButton = (Button) ViewUtils.findViewById(finder, R.id.button_male);
        femaleButton = (Button) ViewUtils.findViewById(finder, R.id.button_female);
        primaryButton = (Button) ViewUtils.findViewById(finder, R.id.button_primary);
        secondaryButton = (Button) ViewUtils.findViewById(finder, R.id.button_secondary);
        thirdButton = (Button) ViewUtils.findViewById(finder, R.id.button_third);
        
        addressStreetEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_street);
        addressCountryEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_country);
        addressRegionEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_region);
        addressCityEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_city);
        addressZipCodeEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_zipcode);
        addressCountryDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_country);
        addressRegionDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_region);
        addressCityDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_city);
        
        companyNameEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_company);
        companyPhoneNumberEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_company_phone);
        companyFaxNumberEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_company_fax);
        companyEmailEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_company_email);
        companyWebsiteEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_company_website);
        companyOccupationEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_occupation);
        retiredYesButton = (Button) ViewUtils.findViewById(finder, R.id.button_retired_yes);
        retiredNoButton = (Button) ViewUtils.findViewById(finder, R.id.button_retired_no);
        emailCheckinYesButton = (Button) ViewUtils.findViewById(finder, R.id.button_email_checkin_yes);
        emailCheckinNoButton = (Button) ViewUtils.findViewById(finder, R.id.button_email_checkin_no);

        companyStreetEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_company_street);
        companyCountryEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_company_country);
        companyRegionEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_company_region);
        companyCityEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_company_city);
        companyZipCodeEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_company_zipcode);
        companyCountryDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_company_country);
        companyRegionDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_company_region);
        companyCityDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_company_city);
        
        // Listeners are attached only after all lookups, because setupListeners and the handlers
        // refer to these fields and compare clicked views against them by reference.
        setupListeners();
    }
    
    /**
     * Copies the current text of each present field into the working User and returns that same
     * instance, not a fresh copy, so later edits through this view keep changing the returned
     * object. Typed text overrides any value a dialog stored earlier for the same field. The
     * carrier is not read back from carrierEdit, which shows the carrier's display name, so the
     * carrier value stays whatever the carrier dialog or setUser left. Priority is likewise kept
     * only by the toggle listeners.
     */
    public User getUserInfo() {

        if (firstNameEdit != null)
            user.setFirstName(firstNameEdit.getText().toString());
        if (lastNameEdit != null)
            user.setLastName(lastNameEdit.getText().toString());
        if (middleNameEdit != null)
            user.setMiddleName(middleNameEdit.getText().toString());
        if (prefixEdit != null)
            user.setPrefix(prefixEdit.getText().toString());
        if (suffixEdit != null)
            user.setSuffix(suffixEdit.getText().toString());
        if (emailEdit != null)
            user.setEmail(emailEdit.getText().toString());
        if (email2Edit != null)
            user.setEmail2(email2Edit.getText().toString());
        if (email3Edit != null)
            user.setEmail3(email3Edit.getText().toString());
        if (phoneNumberEdit != null)
            user.setPhoneNumber(phoneNumberEdit.getText().toString());
        if (cellNumberEdit != null)
            user.setCellNumber(cellNumberEdit.getText().toString());
        if (workNumberEdit != null)
            user.setWorkNumber(workNumberEdit.getText().toString());
        if (birthdayEdit != null)
            user.setBirthday(birthdayEdit.getText().toString());
        if (skypeEdit != null)
            user.setSkype(skypeEdit.getText().toString());
        if (googlePlusEdit != null)
            user.setGooglePlus(googlePlusEdit.getText().toString());
        if (facebookEdit != null)
            user.setFacebook(facebookEdit.getText().toString());
        if (twitterEdit != null)
            user.setTwitter(twitterEdit.getText().toString());
        if (websiteEdit != null)
            user.setWebsite(websiteEdit.getText().toString());
        if (bloodTypeEdit != null)
            user.setBloodType(bloodTypeEdit.getText().toString());
        if (languageEdit != null)
            user.setLanguage(languageEdit.getText().toString());
        if (timezoneEdit != null)
            user.setTimezone(timezoneEdit.getText().toString());
        if (relationshipEdit != null)
            user.setRelationship(relationshipEdit.getText().toString());
        
        if (addressStreetEdit != null)
            user.setStreet(addressStreetEdit.getText().toString());
        if (addressCountryEdit != null)
            user.setCountry(addressCountryEdit.getText().toString());
        if (addressRegionEdit != null)
            user.setRegion(addressRegionEdit.getText().toString());
        if (addressCityEdit != null)
            user.setCity(addressCityEdit.getText().toString());
        if (addressZipCodeEdit != null)
            user.setZipCode(addressZipCodeEdit.getText().toString());
        
        if (companyNameEdit != null)
            user.setCompany(companyNameEdit.getText().toString());
        if (companyPhoneNumberEdit != null)
            user.setCompanyPhone(companyPhoneNumberEdit.getText().toString());
        if (companyFaxNumberEdit != null)
            user.setCompanyFax(companyFaxNumberEdit.getText().toString());
        if (companyEmailEdit != null)
            user.setCompanyEmail(companyEmailEdit.getText().toString());
        if (companyWebsiteEdit != null)
            user.setCompanyWebsite(companyWebsiteEdit.getText().toString());
        if (companyOccupationEdit != null)
            user.setOccupation(companyOccupationEdit.getText().toString());
        if (companyStreetEdit != null)
            user.setCompanyStreet(companyStreetEdit.getText().toString());
        if (companyCountryEdit != null)
            user.setCompanyCountry(companyCountryEdit.getText().toString());
        if (companyRegionEdit != null)
            user.setCompanyRegion(companyRegionEdit.getText().toString());
        if (companyCityEdit != null)
            user.setCompanyCity(companyCityEdit.getText().toString());
        if (companyZipCodeEdit != null)
            user.setCompanyZipCode(companyZipCodeEdit.getText().toString());
        // Gender is derived from the male button alone: selected gives the male resource string,
        // anything else the female one. Both stored values are therefore the localized resource
        // texts.
        if (maleButton != null)
            user.setGender(maleButton.isSelected() ? CFLApp.getStr(R.string.male) : CFLApp.getStr(R.string.female));
        // Retired and email check-in come only from the yes buttons' selected state. The no
        // buttons count only through updateRetiredCheck and updateEmailCheckinCheck, which keep
        // each pair opposite.
        if (retiredYesButton != null)
            user.setRetired(retiredYesButton.isSelected());
        if (emailCheckinYesButton != null)
            user.setEmailCheckin(emailCheckinYesButton.isSelected());
            

        
        return user;
    }
    
    /**
     * Applies a value chosen in a dialog. The clicked button is matched by reference against the
     * dropdown fields, the value goes into the User, and the paired text field is refreshed so
     * getUserInfo reads the same value back. A view matching none of the branches is ignored.
     */
    protected void onDropdownClick(View dropdown, String value) {
        if (dropdown == prefixDropdown) {
            user.setPrefix(value);
            setEditText(prefixEdit, value);
        } else if (dropdown == suffixDropdown) {
            user.setSuffix(value);
            setEditText(suffixEdit, value);
        } else if (dropdown == carrierDropdown) {
            // For the carrier, value is the entry from G.CARRIER_VALUES, while the text field
            // shows getCarrierName, so the stored value and the shown text differ.
            user.setCarrier(value);
            setEditText(carrierEdit, user.getCarrierName());
        } else if (dropdown == birthdayDropdown) {
            user.setBirthday(value);
            setEditText(birthdayEdit, value);
        } else if (dropdown == bloodTypeDropdown) {
            user.setBloodType(value);
            setEditText(bloodTypeEdit, value);
        } else if (dropdown == languageDropdown) {
            user.setLanguage(value);
            setEditText(languageEdit, value);
        } else if (dropdown == timezoneDropdown) {
            user.setTimezone(value);
            setEditText(timezoneEdit, value);
        } else if (dropdown == relationshipDropdown) {
            user.setRelationship(value);
            setEditText(relationshipEdit, value);
        } else if (dropdown == addressCountryDropdown) {
            user.setCountry(value);
            setEditText(addressCountryEdit, value);
        } else if (dropdown == addressRegionDropdown) {
            user.setRegion(value);
            setEditText(addressRegionEdit, value);
        } else if (dropdown == addressCityDropdown) {
            user.setCity(value);
            setEditText(addressCityEdit, value);
        } else if (dropdown == companyCountryDropdown) {
            user.setCompanyCountry(value);
            setEditText(companyCountryEdit, value);
        } else if (dropdown == companyRegionDropdown) {
            user.setCompanyRegion(value);
            setEditText(companyRegionEdit, value);
        } else if (dropdown == companyCityDropdown) {
            user.setCompanyCity(value);
            setEditText(companyCityEdit, value);
        }
    }
    
    /**
     * Builds the dialog data for one button: items are the labels shown, values are the strings
     * stored on OK, and value is the current User value used to preselect a row. It runs on every
     * click, so the geography lists reflect the User as it is at that moment. The birthday button
     * and unknown views match no branch and leave items null.
     */
    protected DropdownParams getDropdownParams(View dropdown) {
        DropdownParams dp = new DropdownParams();
        if (dropdown == prefixDropdown) {
            dp.items = G.PREFIX_VALUES;
            dp.value = user.getPrefix();
        } else if (dropdown == suffixDropdown) {
            dp.items = G.SUFFIX_VALUES;
            dp.value = user.getSuffix();
        } else if (dropdown == carrierDropdown) {
            // Only the carrier supplies separate labels and values. The two arrays are read with
            // the same index, so they must keep the same length and order.
            dp.items = G.CARRIER_NAMES;
            dp.values = G.CARRIER_VALUES;
            dp.value = user.getCarrier();
        } else if (dropdown == bloodTypeDropdown) {
            dp.items = G.BLOODTYPE_VALUES;
            dp.value =  user.getBloodType();
        } else if (dropdown == languageDropdown) {
            dp.items = G.LANGUAGE_VALUES;
            dp.value =  user.getLanguage();
        } else if (dropdown == timezoneDropdown) {
            dp.items = G.TIMEZONE_VALUES;
            dp.value =  user.getTimezone();
        } else if (dropdown == relationshipDropdown) {
            dp.items = G.RELATIONSHIP_VALUES;
            dp.value =  user.getRelationship();
        } else if (dropdown == addressCountryDropdown) {
            List<String> list = GeoDao.getCountries();
            dp.items =  list.toArray(new String[list.size()]);
            dp.value =  user.getCountry();
        } else if (dropdown == addressRegionDropdown) {
            // Regions are looked up for the User's current country, and cities for country plus
            // region. Choosing country, then region, then city therefore gives lists that fit each
            // other. Picking a new country here does not clear the stored region or city.
            List<String> list = GeoDao.getDistricts(user.getCountry());
            dp.items =  list.toArray(new String[list.size()]);
            dp.value =  user.getRegion();
        } else if (dropdown == addressCityDropdown) {
            List<String> list = GeoDao.getCities(user.getCountry(), user.getRegion());
            dp.items =  list.toArray(new String[list.size()]);
            dp.value =  user.getCity();
        } else if (dropdown == companyCountryDropdown) {
            List<String> list = GeoDao.getCountries();
            dp.items =  list.toArray(new String[list.size()]);
            dp.value =  user.getCompanyCountry();
        } else if (dropdown == companyRegionDropdown) {
            List<String> list = GeoDao.getDistricts(user.getCompanyCountry());
            dp.items =  list.toArray(new String[list.size()]);
            dp.value =  user.getCompanyRegion();
        } else if (dropdown == companyCityDropdown) {
            List<String> list = GeoDao.getCities(user.getCompanyCountry(), user.getCompanyRegion());
            dp.items =  list.toArray(new String[list.size()]);
            dp.value =  user.getCompanyCity();
        }
        // Lists without separate values store the label itself; for example, choosing the second
        // blood type row stores G.BLOODTYPE_VALUES[1].
        if (dp.values == null) {
            dp.values = dp.items;
        }
        return dp;
    }
    
    /**
     * Returns a handler that opens a single-choice dialog with the given title. The params are
     * fetched on each click from the view actually clicked (v), so the same code serves every
     * dropdown.
     */
    protected OnClickListener createDropdownListener(String title, View dropdown) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                final View dropdownView = v;
                final DropdownParams params = getDropdownParams(dropdownView);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Held in a one-element array because the anonymous row listener must change it,
                // and Java lets inner classes capture only effectively final locals. It starts at
                // the position of the current value within values: values {"A","B"} with value "B"
                // gives 1, so row 1 is preselected. Android checks no row when the index is -1.
                final int[] selectedIndex = { ArrayUtils.indexOf(params.values, params.value) };
                builder.setTitle(title)
                .setSingleChoiceItems(params.items, selectedIndex[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping a row only records its index. Nothing is applied until OK, and
                        // Cancel, with its null listener, just closes the dialog and discards the
                        // choice.
                        selectedIndex[0] = which;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Covers the case where no row was preselected and none was tapped, so
                        // values is never indexed with a negative number.
                        if (selectedIndex[0] >= 0)
                            onDropdownClick(dropdownView, params.values[selectedIndex[0]]); 
                    }
                })
                .setNegativeButton(R.string.cancel, null);
                builder.create().show();
            }
        };
    }
    
    /**
     * Wires every button once. Each choice dropdown gets a dialog listener with its localized
     * title. The birthday button gets a date picker instead. Each toggle group shares one listener
     * that branches on which button was clicked.
     */
    protected void setupListeners() {
        
        setOnClickListener(prefixDropdown, createDropdownListener(CFLApp.getStr(R.string.prefix), prefixDropdown));
        setOnClickListener(suffixDropdown, createDropdownListener(CFLApp.getStr(R.string.suffix), suffixDropdown));
        setOnClickListener(carrierDropdown, createDropdownListener(CFLApp.getStr(R.string.mobile_carrier), carrierDropdown));
        setOnClickListener(bloodTypeDropdown, createDropdownListener(CFLApp.getStr(R.string.bloodtype), bloodTypeDropdown));
        setOnClickListener(languageDropdown, createDropdownListener(CFLApp.getStr(R.string.settings_language_label), languageDropdown));
        setOnClickListener(timezoneDropdown, createDropdownListener(CFLApp.getStr(R.string.timezone), timezoneDropdown));
        setOnClickListener(relationshipDropdown, createDropdownListener(CFLApp.getStr(R.string.relationship), relationshipDropdown));
        
        setOnClickListener(addressCountryDropdown, createDropdownListener(CFLApp.getStr(R.string.address_country), addressCountryDropdown));
        setOnClickListener(addressRegionDropdown, createDropdownListener(CFLApp.getStr(R.string.address_region), addressRegionDropdown));
        setOnClickListener(addressCityDropdown, createDropdownListener(CFLApp.getStr(R.string.address_city), addressCityDropdown));

        setOnClickListener(companyCountryDropdown, createDropdownListener(CFLApp.getStr(R.string.company_address_country), companyCountryDropdown));
        setOnClickListener(companyRegionDropdown, createDropdownListener(CFLApp.getStr(R.string.company_address_region), companyRegionDropdown));
        setOnClickListener(companyCityDropdown, createDropdownListener(CFLApp.getStr(R.string.company_address_city), companyCityDropdown));
        
        setOnClickListener(birthdayDropdown, new OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdayDropdown.requestFocus();
                // The stored birthday is parsed with the pattern yyyy-MM-dd. If parsing yields
                // null, the picker opens on the current date.
                Date date = MyDateUtils.parseDate(user.getBirthday(), "yyyy-MM-dd");
                if (date == null)
                    date = new Date();
                // The callback captures and reuses this Calendar, so only year, month and day
                // change and the parsed time of day is kept. Calendar and DatePicker both count
                // months from zero, so the values pass straight through: a stored 1980-03-15 opens
                // at month 2, day 15, and picking month 3, day 1 stores 1980-04-01.
                final Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                DatePickerDialog dateDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        cal.set(year, monthOfYear, dayOfMonth);
                        user.setBirthday(MyDateUtils.formatDate(cal.getTime(), "yyyy-MM-dd"));
                        // The field is filled from the User, so it shows exactly the formatted
                        // string that getUserInfo will later read back.
                        setEditText(birthdayEdit, user.getBirthday());
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dateDialog.setTitle(CFLApp.getStr(R.string.birthday));
                dateDialog.show();

            }
        });
        
        // Any clicked view other than the female button sets male. updateGenderCheck then sets the
        // two buttons to opposite selected states from the User.
        OnClickListener genderCheckListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == femaleButton) {
                    user.setGender(CFLApp.getStr(R.string.female));
                } else {
                    user.setGender(CFLApp.getStr(R.string.male));
                }
                updateGenderCheck();
            }
        };
        
        // The yes button sets true and any other view sets false, then both buttons are redrawn
        // from the User. The email check-in listener below follows the same pattern.
        OnClickListener retiredCheckListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == retiredYesButton) {
                    user.setRetired(true);
                } else {
                    user.setRetired(false);
                }
                updateRetiredCheck();
            }
        };
        
        OnClickListener emailCheckinCheckListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == emailCheckinYesButton) {
                    user.setEmailCheckin(true);
                } else {
                    user.setEmailCheckin(false);
                }
                updateEmailCheckinCheck();
            }
        };
        
        // Maps the three emergency buttons to priority 1, 2 and 3. Any view other than the first
        // two counts as the third.
        OnClickListener emergencyCheckListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int emergency;
                if (v == primaryButton) {
                    emergency = 1;
                } else if (v == secondaryButton) {
                    emergency = 2;
                }else
                    emergency = 3;
                    
                user.setPriority(emergency);
                updateEmergencyCheck();
            }
        };
        
        setOnClickListener(maleButton, genderCheckListener);
        setOnClickListener(femaleButton, genderCheckListener);
        setOnClickListener(retiredYesButton, retiredCheckListener);
        setOnClickListener(retiredNoButton, retiredCheckListener);
        setOnClickListener(emailCheckinYesButton, emailCheckinCheckListener);
        setOnClickListener(emailCheckinNoButton, emailCheckinCheckListener);
        setOnClickListener(primaryButton, emergencyCheckListener);
        setOnClickListener(secondaryButton, emergencyCheckListener);
        setOnClickListener(thirdButton, emergencyCheckListener);
        // Only shows an explanatory message through the activity and changes no state.
        setOnClickListener(carrierHelpButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.alert(CFLApp.getStr(R.string.adding_the_correct_mobile_carrier_will_ensure_that_connected_for_life_text_messages_are_sent_and_received));
            }
        });
    }
    
    /**
     * Fills a new User from the given one via copyFrom, so form edits land on this instance rather
     * than the caller's object until getUserInfo hands it out. updateView then pushes it into
     * every widget and may rewrite its gender and priority.
     */
    public void setUser(User user) {
        this.user = new User();
        this.user.copyFrom(user);
        updateView();
    }
    
    /**
     * Writes every User field into its text field; the carrier field gets the display name. The
     * toggle groups are refreshed last. Two of those refreshes, updateGenderCheck and
     * updateEmergencyCheck, can write back into the User.
     */
    protected void updateView() {
        setEditText(firstNameEdit, user.getFirstName());
        setEditText(lastNameEdit, user.getLastName());
        setEditText(middleNameEdit, user.getMiddleName());
        setEditText(prefixEdit, user.getPrefix());
        setEditText(suffixEdit, user.getSuffix());
        setEditText(emailEdit, user.getEmail());
        setEditText(email2Edit, user.getEmail2());
        setEditText(email3Edit, user.getEmail3());
        setEditText(phoneNumberEdit, user.getPhoneNumber());
        setEditText(cellNumberEdit, user.getCellNumber());
        setEditText(workNumberEdit, user.getWorkNumber());
        setEditText(carrierEdit, user.getCarrierName());
        setEditText(birthdayEdit, user.getBirthday());
        setEditText(skypeEdit, user.getSkype());
        setEditText(googlePlusEdit, user.getGooglePlus());
        setEditText(facebookEdit, user.getFacebook());
        setEditText(twitterEdit, user.getTwitter());
        setEditText(websiteEdit, user.getWebsite());
        setEditText(bloodTypeEdit, user.getBloodType());
        setEditText(languageEdit, user.getLanguage());
        setEditText(timezoneEdit, user.getTimezone());
        setEditText(relationshipEdit, user.getRelationship());

        setEditText(addressStreetEdit, user.getStreet());
        setEditText(addressCountryEdit, user.getCountry());
        setEditText(addressRegionEdit, user.getRegion());
        setEditText(addressCityEdit, user.getCity());
        setEditText(addressZipCodeEdit, user.getZipCode());
        
        setEditText(companyNameEdit, user.getCompany());
        setEditText(companyPhoneNumberEdit, user.getCompanyPhone());
        setEditText(companyFaxNumberEdit, user.getCompanyFax());
        setEditText(companyEmailEdit, user.getCompanyEmail());
        setEditText(companyWebsiteEdit, user.getCompanyWebsite());
        setEditText(companyOccupationEdit, user.getOccupation());
        setEditText(companyStreetEdit, user.getCompanyStreet());
        setEditText(companyCountryEdit, user.getCompanyCountry());
        setEditText(companyRegionEdit, user.getCompanyRegion());
        setEditText(companyCityEdit, user.getCompanyCity());
        setEditText(companyZipCodeEdit, user.getCompanyZipCode());

        updateEmergencyCheck();
        updateGenderCheck();
        updateRetiredCheck();
        updateEmailCheckinCheck();
    }
    
    /**
     * Selects female only when the stored gender equals the female resource text exactly. Any
     * other value, null included, is rewritten to the male text and male is selected. If either
     * button is missing, nothing happens, not even that rewrite.
     */
    private void updateGenderCheck() {
        if (maleButton == null || femaleButton == null) {
            return;
        }
        if (CFLApp.getStr(R.string.female).equals(user.getGender())) {
            maleButton.setSelected(false);
            femaleButton.setSelected(true);
        } else {
            user.setGender(CFLApp.getStr(R.string.male));
            maleButton.setSelected(true);
            femaleButton.setSelected(false);
        }
    }
    
    /**
     * Keeps the pair opposite: yes is selected exactly when isRetired is true, otherwise no is. It
     * does nothing if either button is missing.
     */
    private void updateRetiredCheck() {
        if (retiredYesButton == null || retiredNoButton == null) {
            return;
        }
        if (user.isRetired()) {
            retiredYesButton.setSelected(true);
            retiredNoButton.setSelected(false);
        } else {
            retiredYesButton.setSelected(false);
            retiredNoButton.setSelected(true);
        }
    }
    
    
    /**
     * Same rule as the retired pair, driven by isEmailCheckin.
     */
    private void updateEmailCheckinCheck() {
        if (emailCheckinYesButton == null || emailCheckinNoButton == null) {
            return;
        }
        if (user.isEmailCheckin()) {
            emailCheckinYesButton.setSelected(true);
            emailCheckinNoButton.setSelected(false);
        } else {
            emailCheckinYesButton.setSelected(false);
            emailCheckinNoButton.setSelected(true);
        }
    }
    
    /**
     * Clears all three buttons, then selects the one for the stored priority. Any priority other
     * than 1 or 2, for example 0 or 5, selects the third button and is stored back as 3.
     */
    private void updateEmergencyCheck() {
        if (primaryButton == null || secondaryButton == null || thirdButton == null) {
            return;
        }
        primaryButton.setSelected(false);
        secondaryButton.setSelected(false);
        thirdButton.setSelected(false);
        if (user.getPriority() == 1) {
            primaryButton.setSelected(true);
        } else if (user.getPriority() == 2) {
            secondaryButton.setSelected(true);
        } else {
            thirdButton.setSelected(true);
            user.setPriority(3);
        }
    }
    
    /**
     * Writes text only when the field exists. Every form update uses this method, so views that
     * were not found are skipped.
     */
    protected void setEditText(EditText editText, String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }
    
    /**
     * Attaches the listener only when the view exists, so setupListeners can pass fields that are
     * null.
     */
    protected void setOnClickListener(View v, OnClickListener l) {
        if (v != null) {
            v.setOnClickListener(l);
        }
    }
    
    /**
     * Context for every dialog and for the carrier help alert.
     */
    protected CoreActivity activity;
    /**
     * Working copy created in setUser and null until then. Text fields, dialogs and toggles all
     * read and write this one instance.
     */
    protected User user;

    
    /**
     * Personal detail fields. updateView fills each one and getUserInfo reads it back, except the
     * carrier field. Fields paired with a dropdown are also filled by that dialog's result.
     */
    protected EditText firstNameEdit;
    protected EditText lastNameEdit;
    protected EditText middleNameEdit;
    protected EditText prefixEdit;
    protected EditText suffixEdit;
    protected EditText emailEdit;
    protected EditText email2Edit;
    protected EditText email3Edit;
    protected EditText phoneNumberEdit;
    protected EditText cellNumberEdit;
    protected EditText workNumberEdit;
    protected EditText carrierEdit;
    protected EditText birthdayEdit;
    protected EditText skypeEdit;
    protected EditText googlePlusEdit;
    protected EditText facebookEdit;
    protected EditText twitterEdit;
    protected EditText websiteEdit;
    protected EditText bloodTypeEdit;
    protected EditText languageEdit;
    protected EditText timezoneEdit;
    protected EditText relationshipEdit;
    
    /**
     * Buttons that open choice or date dialogs. onDropdownClick and getDropdownParams match them
     * by reference.
     */
    protected Button prefixDropdown;
    protected Button suffixDropdown;
    protected Button carrierDropdown;
    protected Button birthdayDropdown;
    protected Button bloodTypeDropdown;
    protected Button languageDropdown;
    protected Button timezoneDropdown;
    protected Button relationshipDropdown;
    protected Button carrierHelpButton;
    /**
     * Gender pair. updateGenderCheck sets their selected state, and getUserInfo reads the male
     * button's state.
     */
    protected Button maleButton;
    protected Button femaleButton;
    
    /**
     * Emergency priority toggles for values 1, 2 and 3. Priority changes only through these clicks
     * and setUser, never from a text field.
     */
    Button primaryButton;
    Button secondaryButton;
    Button thirdButton;

    
    /**
     * Home address fields. The region and city lists depend on the country and region stored in
     * the User.
     */
    protected EditText addressStreetEdit;
    protected EditText addressCountryEdit;
    protected EditText addressRegionEdit;
    protected EditText addressCityEdit;
    protected EditText addressZipCodeEdit;
    protected Button addressCountryDropdown;
    protected Button addressRegionDropdown;
    protected Button addressCityDropdown;

    /**
     * Company detail fields, filled and read in the same way as the personal ones.
     */
    protected EditText companyNameEdit;
    protected EditText companyPhoneNumberEdit;
    protected EditText companyFaxNumberEdit;
    protected EditText companyEmailEdit;
    protected EditText companyWebsiteEdit;
    protected EditText companyOccupationEdit;
    /**
     * Yes/no toggle pairs. getUserInfo reads only the yes buttons' selected state.
     */
    protected Button retiredYesButton;
    protected Button retiredNoButton;
    protected Button emailCheckinYesButton;
    protected Button emailCheckinNoButton;
    
    
    /**
     * Company address fields. Their dropdown lists depend on the stored company country and
     * region, just as for the home address.
     */
    protected EditText companyStreetEdit;
    protected EditText companyCountryEdit;
    protected EditText companyRegionEdit;
    protected EditText companyCityEdit;
    protected EditText companyZipCodeEdit;
    
    protected Button companyCountryDropdown;
    protected Button companyRegionDropdown;
    protected Button companyCityDropdown;

    

}
