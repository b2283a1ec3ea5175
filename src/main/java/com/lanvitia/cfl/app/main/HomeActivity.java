/*
 * Keeps the most recently created instance in a static field, so the static onUserUpdate can
 * refresh the greeting from elsewhere without holding a reference. When no instance is live, the
 * call does nothing.
 */
package com.lanvitia.cfl.app.main;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.template.TemplateRender;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * First tab of the phone menu: greets the user with name and picture. MenuActivity calls
 * onUserUpdate once the profile has loaded.
 */
public class HomeActivity extends CoreActivity {
    private static HomeActivity instance;

    private ImageView avatarImage;
    private TextView welcomeText;

    public static void onUserUpdate() {
        if (instance != null) {
            instance.updateUser();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        instance = this;

        avatarImage = (ImageView) findViewById(R.id.image_avatar);
        welcomeText = (TextView) findViewById(R.id.text_welcome);
        updateUser();
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points here, so a newer instance created before this
        // one is destroyed stays reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void updateUser() {
        welcomeText.setText(TemplateRender.render(getString(R.string.good) + " {{friendly_time}} {{first_name}}"));
        // UserManager.getUser must already return a user when onCreate runs, since its result is
        // used without a null check.
        ImageLoader.getInstance().displayImage(UserManager.getUser().getPictureUrl(), avatarImage);
    }
}
