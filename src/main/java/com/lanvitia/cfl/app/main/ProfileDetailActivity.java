/*
 * Shows the signed-in user's profile and routes each of eight buttons to a screen for changing one
 * part of it. The user is read again from UserManager on every onResume, so changes saved in those
 * screens appear on return. onClick branches on the view id. Screens that need the user receive it
 * through ShareDataManager, and the options screen gets an extra that turns off its redirect.
 * Password change is refused for OAuth users.
 */
package com.lanvitia.cfl.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.UserDetailView;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;

public class ProfileDetailActivity extends CoreActivity implements OnClickListener {
    /**
     * Built once in onCreate from this activity and given a fresh user on each resume.
     */
    private UserDetailView detailView;
    /**
     * Set in onResume, which runs before any click can arrive, so onClick has a user to push or
     * check.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);

        Button buttonMainImage = (Button) findViewById(R.id.button_image);
        Button buttonEdit = (Button) findViewById(R.id.button_edit);
        Button buttonPassword = (Button) findViewById(R.id.button_password);
        Button buttonMedicalCondition = (Button) findViewById(R.id.button_medical_condition);
        Button buttonHelperRole = (Button) findViewById(R.id.button_helper_role);
        Button buttonCheckinSettings = (Button) findViewById(R.id.button_checkin_settings);
        Button buttonOption = (Button) findViewById(R.id.button_option);
        Button buttonNotification = (Button) findViewById(R.id.button_notification);

        buttonMainImage.setOnClickListener(this);
        buttonEdit.setOnClickListener(this);
        buttonPassword.setOnClickListener(this);
        buttonMedicalCondition.setOnClickListener(this);
        buttonHelperRole.setOnClickListener(this);
        buttonCheckinSettings.setOnClickListener(this);
        buttonOption.setOnClickListener(this);
        buttonNotification.setOnClickListener(this);

        detailView = new UserDetailView(this);
        detailView.setShowUsername(true);
    }

    @Override
    protected void onResume() {   
        super.onResume();
        // Reading the user here rather than in onCreate picks up changes made by
        // ProfileEditActivity and the other screens opened from here.
        user = UserManager.getUser();
        detailView.setUser(user);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.button_checkin_settings) {
            // These screens get the user through ShareDataManager under "com.lanvitia.cfl.USER", pushed
            // before startActivity.
            ShareDataManager.pushData("com.lanvitia.cfl.USER", user);
            Intent intent = new Intent(this, CheckinSettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.button_image) {
            // ImageChangeActivity gets no pushed user, and ProfileEditActivity reads the user from
            // UserManager itself.
            Intent intent = new Intent(this, ImageChangeActivity.class);
            startActivity(intent);
        } else if (id == R.id.button_medical_condition) {
            ShareDataManager.pushData("com.lanvitia.cfl.USER", user);
            Intent intent = new Intent(this, MedicalConditionActivity.class);
            startActivity(intent);
        } else if (id == R.id.button_helper_role) {
            ShareDataManager.pushData("com.lanvitia.cfl.USER", user);
            Intent intent = new Intent(this, HelperRoleActivity.class);
            startActivity(intent);
        } else if (id == R.id.button_edit) {
            Intent intent = new Intent(this, ProfileEditActivity.class);
            startActivity(intent);
        } else if (id == R.id.button_password) {
            // OAuth users only get an explanatory alert; PasswordChangeActivity is never opened
            // for them.
            if (user.isOauth()) {
                alert(getString(R.string.you_logged_in_via_oauth_cannot_change_password_please_visit_the_oauth_provider_to_change_your_password));
            } else {
                Intent intent = new Intent(this, PasswordChangeActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.button_option) {
            Intent intent = new Intent(this, OptionActivity.class);
            // Passing false makes OptionActivity skip its redirect to Accounts, so from here the
            // options screen is always shown.
            intent.putExtra("com.lanvitia.cfl.FROM_MY_EMAIL", false);
            startActivity(intent);
        } else if (id == R.id.button_notification) {
            ShareDataManager.pushData("com.lanvitia.cfl.USER", user);
            Intent intent = new Intent(this, SummaryActivity.class);
            startActivity(intent);
        }
    }
}
