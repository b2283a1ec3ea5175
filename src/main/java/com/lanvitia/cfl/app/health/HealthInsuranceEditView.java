/*
 * Binds a health insurance form to a HealthInsurance object. setHealthInsurance takes a fresh
 * instance filled by copyFrom and pushes its fields into the text boxes, and getHealthInsurance
 * writes the boxes back into that same instance and returns it. Three buttons set an insurance
 * type of 1, 2 or 3 on the instance and mark which one is selected. A dropdown button opens a
 * single-choice dialog over PROVIDERS that sets both the provider type and its text box. The click
 * handlers read insurance, so setHealthInsurance must run before the user can press them.
 */
package com.lanvitia.cfl.app.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.model.HealthInsurance;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.ViewUtils;

public class HealthInsuranceEditView {

	protected Context context;
	protected Button providerDropdown;

	private EditText providerEdit;
	private EditText companyEdit;
	private EditText memberIdEdit;
	private EditText groupIdEdit;
	private EditText phoneEdit;
	private EditText employerNameEdit;
	private EditText employerPhoneEdit;

	protected HealthInsurance insurance;

    Button primaryButton;
    Button secondaryButton;
    Button thirdButton;

	/**
	 * The first entry is a fixed string, and the other three are string resources read when the
	 * object is built.
	 */
	private String[] PROVIDERS = { "Private", CFLApp.getStr(R.string.medicare),
			CFLApp.getStr(R.string.medicaid),
			CFLApp.getStr(R.string.account_setup_incoming_other_label) };


	/**
	 * A ViewException from the lookup is printed and not rethrown, so construction still finishes,
	 * and any view not reached before it stays null.
	 */
	public HealthInsuranceEditView(Context context, Object finder) {
		this.context = context;
		try {
			findViews(finder);
		} catch (ViewException e) {
			e.printStackTrace();
		}
	}

	/**
	 * finder is handed unchanged to ViewUtils.findViewById for each id, and all listeners are
	 * attached here, once per instance.
	 */
	protected void findViews(Object finder) throws ViewException {
		
		providerEdit = (EditText) ViewUtils.findViewById(finder,
				R.id.edit_provider);
		companyEdit = (EditText) ViewUtils
				.findViewById(finder, R.id.edit_company_name);
		memberIdEdit = (EditText) ViewUtils.findViewById(finder,
				R.id.edit_member_number);
		groupIdEdit = (EditText) ViewUtils.findViewById(finder,
				R.id.edit_group_plan_number);
		phoneEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_phone);
		employerNameEdit = (EditText) ViewUtils.findViewById(finder,
				R.id.edit_employer_name);
		employerPhoneEdit = (EditText) ViewUtils.findViewById(finder,
				R.id.edit_employer_phone);
		primaryButton = (Button) ViewUtils.findViewById(finder,
                R.id.button_primary);
        secondaryButton = (Button) ViewUtils.findViewById(finder,
                R.id.button_secondary);
        thirdButton = (Button) ViewUtils.findViewById(finder,
                R.id.button_third);

		providerDropdown = (Button) ViewUtils.findViewById(finder,
				R.id.dropdown_provider);
		
		View.OnClickListener typeCheckListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any view other than the first two buttons maps to 3, so the third button needs
				// no test of its own.
				int type=0;
				if(v == primaryButton)
					type = 1;
				else if (v == secondaryButton)
					type = 2;
				else 
					type = 3;
				// The type goes straight into insurance, so getHealthInsurance returns it without
				// reading any view, and updateTypeCheck then moves the selection.
				insurance.setInsuranceType(type);
                updateTypeCheck();
			}
		};

		primaryButton.setOnClickListener(typeCheckListener);
		secondaryButton.setOnClickListener(typeCheckListener);
		thirdButton.setOnClickListener(typeCheckListener);

		providerDropdown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// The choice is held in a one-element array because a local captured by the
				// anonymous listener below must be final, yet the choice has to change. It starts
				// at the index of the stored provider type.
				final int[] selectedIndex = new int[] { ArrayUtils.indexOf(
						PROVIDERS, insurance.getProviderType()) };

				builder.setTitle(CFLApp.getStr(R.string.provider))
						.setSingleChoiceItems(PROVIDERS, selectedIndex[0],
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// A tap only records the choice, and nothing is written
										// until OK.
										selectedIndex[0] = which;
									}
								})
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// nothing chosen and no known provider yet
										if (selectedIndex[0] < 0)
											return;
										// Both the model and the text box get the name, so a later
										// getHealthInsurance, which reads the box, keeps it.
										insurance
												.setProviderType(PROVIDERS[selectedIndex[0]]);
										providerEdit
												.setText(PROVIDERS[selectedIndex[0]]);
									}
								})
						.setNegativeButton(R.string.cancel, null);

				AlertDialog dialog = builder.create();
				dialog.show();
			}

		});
	}

	public void setHealthInsurance(HealthInsurance insurance) {
		// The view keeps its own new instance, so its setters act on that object rather than on
		// the argument.
		this.insurance = new HealthInsurance();
		this.insurance.copyFrom(insurance);
		updateView();
	}

	public HealthInsurance getHealthInsurance() {
		// The provider is read from the text box, so text typed there replaces a dropdown pick.
		// The insurance type is not read from any view here.
		insurance.setProviderType(providerEdit.getText().toString());
		insurance.setCompanyName(companyEdit.getText().toString());
		insurance.setMemberNumber(memberIdEdit.getText().toString());
		insurance.setGroupPlanNumber(groupIdEdit.getText().toString());
		insurance.setPhoneNumber(phoneEdit.getText().toString());
		insurance.setEmployerName(employerNameEdit.getText().toString());
		insurance.setEmployerPhoneNumber(employerPhoneEdit.getText().toString());
		return insurance;
	}

	protected void updateView() {
		providerEdit.setText(insurance.getProviderType());
		companyEdit.setText(insurance.getCompanyName());
		memberIdEdit.setText(insurance.getMemberNumber());
		groupIdEdit.setText(insurance.getGroupPlanNumber());
		phoneEdit.setText(insurance.getPhoneNumber());
		employerNameEdit.setText(insurance.getEmployerName());
		employerPhoneEdit.setText(insurance.getEmployerPhoneNumber());
		updateTypeCheck();

	}

    private void updateTypeCheck() {
        primaryButton.setSelected(false);
        secondaryButton.setSelected(false);
        thirdButton.setSelected(false);
        // Any type other than 1 and 2, such as 0, selects the third button.
        if(insurance.getInsuranceType()==1)
            primaryButton.setSelected(true);
        else if(insurance.getInsuranceType()==2)
            secondaryButton.setSelected(true);
        else
            thirdButton.setSelected(true);

    }
}
