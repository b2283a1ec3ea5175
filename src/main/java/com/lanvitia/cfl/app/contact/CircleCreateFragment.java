/*
 * A form that creates a care circle, either the user's own circle or a proxy circle for a caree
 * whose details go in the proxy section. initializeView binds the fields and routes the role,
 * birthday, timezone and gender buttons to one onClick dispatcher. If the user already has a
 * circle, it preselects the proxy role. It also starts loading an intro article into introText.
 * The role, birthday and timezone dialogs write their choice back into the matching edit field,
 * and onAction1 reads those fields, checks them and calls createCircle or createProxyCircle. On
 * success alertAndBack runs, and popBackStack is overridden so that a first circle leaves through
 * the activity's onBack.
 */
package com.lanvitia.cfl.app.contact;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.ArticleResponse;
import com.lanvitia.cfl.api.response.CircleResponse;
import com.lanvitia.cfl.core.AsyncImageGetter;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.tab.TabFragment;

import java.util.Calendar;
import java.util.Date;

public class CircleCreateFragment extends TabFragment implements View.OnClickListener {

    private EditText nameEdit;
    private EditText descriptionEdit;
    private EditText roleEdit;
    
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText emailEdit;
    private EditText birthdayEdit;
    private EditText timezoneEdit;
    private Button maleButton;
    private Button femaleButton;
    private TextView introText;
    /**
     * Holds the caree fields; it is shown only when the role is care proxy.
     */
    private View proxyView;
    
    /**
     * Set by the caller; popBackStack reads it to choose how to leave the form.
     */
    private boolean isFirstCircle;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * User the new circle is created for, sent with both create requests.
     */
    private int userId;

    @Override
    protected int getViewId() {
        return R.layout.fragment_circle_create;
    }

    @Override
    public void initializeView() {
        nameEdit = (EditText) view.findViewById(R.id.edit_name);
        descriptionEdit = (EditText) view.findViewById(R.id.edit_description);
        roleEdit = (EditText) view.findViewById(R.id.edit_role);
        
        firstNameEdit = (EditText) view.findViewById(R.id.edit_firstname);
        lastNameEdit = (EditText) view.findViewById(R.id.edit_lastname);
        emailEdit = (EditText) view.findViewById(R.id.edit_email);
        birthdayEdit = (EditText) view.findViewById(R.id.edit_birthday);
        timezoneEdit = (EditText) view.findViewById(R.id.edit_timezone);
        maleButton = (Button) view.findViewById(R.id.button_male);
        femaleButton = (Button) view.findViewById(R.id.button_female);
        introText = (TextView) view.findViewById(R.id.text_intro);
        proxyView = view.findViewById(R.id.view_proxy);
        
        Button birthdayDropdown = (Button) view.findViewById(R.id.dropdown_birthday);
        birthdayDropdown.setOnClickListener(this);
        Button timezoneDropdown = (Button) view.findViewById(R.id.dropdown_timezone);
        timezoneDropdown.setOnClickListener(this);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        
        Button roleDropdown = (Button) view.findViewById(R.id.dropdown_role);
        roleDropdown.setOnClickListener(this);

        // A user who already has a circle can only pick the proxy role, the same single choice
        // onRoleClick offers, so it is filled in and the proxy fields are shown. Otherwise the
        // role field keeps whatever the layout gives it.
        if(UserManager.isHasCircle()){
            roleEdit.setText(getString(R.string.care_proxy));
            proxyView.setVisibility(View.VISIBLE);
        }
        
        // The request runs in the background, and introText is filled only when the response
        // arrives.
        getIntro();
    }

    public boolean isFirstCircle() {
        return isFirstCircle;
    }

    public void setFirstCircle(boolean isFirstCircle) {
        this.isFirstCircle = isFirstCircle;
    }

    @Override
    public void onAction1() {
        String name = nameEdit.getText().toString();
        String description = descriptionEdit.getText().toString();
        String role = roleEdit.getText().toString();

        // Name and description are required for both kinds of circle.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(description)) {
            alert(getString(R.string.please_enter_name_and_description));
            return;
        }
        
        // The role is matched against the displayed my_care_circle text. Any other text, even an
        // empty role field, takes the proxy branch, which then demands the caree's names, birthday
        // and gender.
        if (getString(R.string.my_care_circle).equals(role)) {
            // The displayed label is swapped for the caree string before sending, so the own
            // circle is created with the caree role.
            role = getString(R.string.caree);
            API.createCircle(userId, name, description, role, new APIResponseHandler<CircleResponse>() {

                @Override
                protected Class<CircleResponse> getResponseClass() {
                    return CircleResponse.class;
                }

                @Override
                public void onSuccess(CircleResponse response) {
                    // The user now has an own circle, which unlocks the care team and helper tabs.
                    UserManager.setHasCircle(true);
                    alertAndBack(getString(R.string.create_success));
                }

                @Override
                public void onSuccessError(CircleResponse response) {
                    alert(response.getErrorDescription());
                }
            });
        }
        else {
            String firstName = firstNameEdit.getText().toString();
            String lastName = lastNameEdit.getText().toString();
            String birthday = birthdayEdit.getText().toString();
            String email = emailEdit.getText().toString();
            String timezone = timezoneEdit.getText().toString();
            // Stays null when neither gender button is selected, and the check below then rejects
            // it. If both were selected, female would win, but onClick keeps them exclusive.
            String gender = null;
            if (maleButton.isSelected())
                gender = getString(R.string.male);
            if (femaleButton.isSelected())
                gender = getString(R.string.female);
            if (TextUtils.isEmpty(firstName)) {
                alert(getString(R.string.please_enter_carees_first_name));
                return;
            }
            if (TextUtils.isEmpty(lastName)) {
                alert(getString(R.string.please_enter_carees_last_name));
                return;
            }
            // Email and timezone are not checked, so they may be sent empty.
            if (TextUtils.isEmpty(birthday)) {
                alert(getString(R.string.please_enter_carees_birthday));
                return;
            }
            if (TextUtils.isEmpty(gender)) {
                alert(getString(R.string.please_select_carees_gender));
                return;
            }
            
            // Unlike the own-circle branch, success here does not change UserManager's has-circle
            // flag.
            API.createProxyCircle(userId, name, description, role, firstName, lastName, email, gender, birthday, timezone, new APIResponseHandler<CircleResponse>() {

                @Override
                protected Class<CircleResponse> getResponseClass() {
                    return CircleResponse.class;
                }

                @Override
                public void onSuccess(CircleResponse response) {
                    alertAndBack(getString(R.string.create_success));
                }

                @Override
                public void onSuccessError(CircleResponse response) {
                    alert(response.getErrorDescription());
                }
            });
        }
        
    }
    
    @Override
    public void popBackStack(){
        // A first circle leaves through the activity's onBack instead of popping the fragment
        // stack.
        if(isFirstCircle){
            ((CoreActivity)getActivity()).onBack();
        }
        else{
            super.popBackStack();
        }
    }
    
    /**
     * Fetches the article named by the circle_intro string. No onSuccessError is overridden, so
     * errors go to the handler's default handling.
     */
    private void getIntro() {
        API.getArticle(getString(R.string.circle_intro), new APIResponseHandler<ArticleResponse>() {

            @Override
            protected Class<ArticleResponse> getResponseClass() {
                return ArticleResponse.class;
            }

            @Override
            public void onSuccess(ArticleResponse response) {
                AsyncImageGetter asyncImageGetter = new AsyncImageGetter(getActivity(), introText);
                // The article content is HTML. AsyncImageGetter, given introText, supplies its
                // images, and no tag handler is passed.
                introText.setText(Html.fromHtml(response.getArticle().getContent(), asyncImageGetter, null));
            }
        });
    }
    
    private void onRoleClick(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Only the proxy role is offered once the user has a circle. Otherwise the own circle is
        // listed first.
        final String[] roleNames;
        if(UserManager.isHasCircle())
            roleNames = new String[]{getString(R.string.care_proxy)};
        else
            roleNames = new String[]{getString(R.string.my_care_circle), getString(R.string.care_proxy)};
        
        String role = roleEdit.getText().toString();
        // A one-element array lets the anonymous listeners change the index. If the current text
        // is not found, a negative index shows no item checked.
        final int[] selectedIndex = new int[] { ArrayUtils.indexOf(roleNames, role) };
        
        builder.setTitle(getString(R.string.select_type))
        .setSingleChoiceItems(roleNames, selectedIndex[0], new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              selectedIndex[0] = which;
          }
        })
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // OK with no choice made leaves the role and the proxy section unchanged.
                if (selectedIndex[0] < 0)
                    return;
                String selectedRole = roleNames[selectedIndex[0]];
                roleEdit.setText(selectedRole);
                // The proxy fields follow the chosen role: shown for care proxy and hidden for any
                // other role.
                if(selectedRole.equals(getString(R.string.care_proxy)))
                    proxyView.setVisibility(View.VISIBLE);
                else
                    proxyView.setVisibility(View.GONE);
            }
        }).setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }
    
    private void onBirthdayClick(){
        birthdayEdit.requestFocus();
        // The dialog opens on the birthday already typed in yyyy-MM-dd form, or on today if the
        // text is empty or does not parse.
        Date date = MyDateUtils.parseDate(birthdayEdit.getText().toString(), "yyyy-MM-dd");
        if(date == null) date = new Date();
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        
        DatePickerDialog dateDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        // DatePicker months count from zero, as Calendar's do, so they pass
                        // straight through: 5 March 1950 arrives as month 2 and is written as
                        // 1950-03-05.
                        cal.set(year, monthOfYear, dayOfMonth);
                        birthdayEdit.setText(MyDateUtils.formatDate(cal.getTime(), "yyyy-MM-dd"));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        dateDialog.setTitle(getString(R.string.birthday));
        dateDialog.show();
    }
    
    private void onTimezoneClick(){
        timezoneEdit.requestFocus();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The starting index is looked up in the same array the dialog lists, so the index chosen
        // at OK maps straight back to a value.
        final int[] selectedIndex = new int[] { ArrayUtils.indexOf(G.TIMEZONE_VALUES, timezoneEdit.getText().toString()) };
          
        builder.setTitle(getString(R.string.timezone))
        .setSingleChoiceItems(G.TIMEZONE_VALUES, selectedIndex[0], new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              selectedIndex[0] = which;
          }
        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (selectedIndex[0] < 0)
                    return;
                // Writes the chosen timezone value into the field; cancelling keeps the old text.
                timezoneEdit.setText(G.TIMEZONE_VALUES[selectedIndex[0]]);
            }
        }).setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }
    
    /**
     * Dropdowns are told apart by id and the gender buttons by identity. The final else is reached
     * only by maleButton, because these five views are the only ones initializeView gives this
     * listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.dropdown_role){
            onRoleClick();
        }
        else if(id == R.id.dropdown_birthday){
            onBirthdayClick();
        }
        else if(id == R.id.dropdown_timezone){
            onTimezoneClick();
        }
        else if(v == femaleButton){
            // Selecting one gender clears the other, so at most one is selected when onAction1
            // reads them.
            maleButton.setSelected(false);
            femaleButton.setSelected(true);
        }
        else{
            maleButton.setSelected(true);
            femaleButton.setSelected(false);
        } 
    }
}
