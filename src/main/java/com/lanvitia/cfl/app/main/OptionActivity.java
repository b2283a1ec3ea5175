/*
 * Lets the user pick one of four ways of receiving messages, shows the current choice, and saves a
 * new one to the server. onCreate reads the shared user from UserManager and may hand straight off
 * to the Accounts screen. Otherwise it wires four buttons whose tags double as indexes into one
 * list and marks the current choice. onAction1 leads to saveOption, which checks preconditions,
 * sends the choice through API.updateOption, and on success writes the server's copy back onto the
 * shared user. A help article is fetched at startup and rendered as HTML under the buttons.
 */
package com.lanvitia.cfl.app.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.ArticleResponse;
import com.lanvitia.cfl.api.response.UserOptionResponse;
import com.lanvitia.cfl.core.AsyncImageGetter;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.k9.Preferences;
import com.lanvitia.cfl.k9.activity.Accounts;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.model.UserMail;
import com.lanvitia.cfl.model.UserOption;

import java.util.ArrayList;
import java.util.List;

/**
 * User option activity.Handle the action of select a option.
 */
public class OptionActivity extends CoreActivity implements OnClickListener {

    /**
     * Holds the buttons in the order they are added in onCreate; selectButtonAtIndex looks buttons
     * up by position, so that order must match the messaging values set as tags.
     */
    private List<Button> buttons = new ArrayList<Button>();

    /**
     * The one button currently marked selected; its tag is the messaging value that saveOption
     * sends.
     */
    private Button selectedButton;

    private TextView contentText;

    /**
     * Not null once onCreate has run, which builds an empty option for the user's id when the user
     * has none; after a successful save this same object is set on the user.
     */
    private UserOption option;
    
    /**
     * Stays null until the user has a mail; saveOption then sends the FHNMAIL choice to
     * MailCreateActivity first, and onActivityResult reloads it.
     */
    private UserMail mail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);

        User user = UserManager.getUser();
        option = user.getOption();
        mail = user.getMail();
        if (option == null) {
            option = new UserOption();
            option.setUserId(user.getId());
        }

        // The extra defaults to true, so only callers that pass false, as the profile screen does,
        // skip the redirect logic below.
        boolean fromEmail = getIntent().getBooleanExtra("com.lanvitia.cfl.FROM_MY_EMAIL", true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean hasCheckedEmail = prefs.getBoolean("com.lanvitia.cfl.PREF_EMAIL_CHECKED", false);
        if (fromEmail) {
            // The redirect only happens on a later visit: on a first visit, with the flag unset,
            // control falls to the else branch and sets the flag, whatever option is stored.
            if (hasCheckedEmail && (option.getMessaging() == UserOption.MESSAGE_MY_EMAIL || option.getMessaging() == UserOption.MESSAGE_FHNMAIL)) {
                // Enter my email activity
                Intent intent = new Intent(this, Accounts.class);
                startActivity(intent);
                // finish and return stop onCreate before any view is looked up, so this instance
                // never shows its layout.
                finish();
                return;
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("com.lanvitia.cfl.PREF_EMAIL_CHECKED", true);
                // commit writes synchronously, so the flag is stored before the screen goes on.
                editor.commit();
            }
        }

        Button buttonMyEmail = (Button) findViewById(R.id.button_my_email);
        Button buttonSystemEmail = (Button) findViewById(R.id.button_system_email);
        Button buttonServer = (Button) findViewById(R.id.button_server);
        Button buttonFhnmail = (Button) findViewById(R.id.button_fhnmail);
        contentText = (TextView) findViewById(R.id.text_content);

        // Each tag is both the messaging type and the button's index in the list
        buttonMyEmail.setTag(UserOption.MESSAGE_MY_EMAIL);
        buttonSystemEmail.setTag(UserOption.MESSAGE_SYSTEM_EMAIL);
        buttonServer.setTag(UserOption.MESSAGE_SERVER);
        buttonFhnmail.setTag(UserOption.MESSAGE_FHNMAIL);

        buttonMyEmail.setOnClickListener(this);
        buttonSystemEmail.setOnClickListener(this);
        buttonServer.setOnClickListener(this);
        buttonFhnmail.setOnClickListener(this);

        buttons.add(buttonMyEmail);
        buttons.add(buttonSystemEmail);
        buttons.add(buttonServer);
        buttons.add(buttonFhnmail);

        // Must run after the list is filled, since it indexes into buttons.
        updateSelectedOption();

        getHelp();
    }

    private void updateSelectedOption() {

        int messageType = UserOption.MESSAGE_SERVER;
        if (option != null) {
            messageType = option.getMessaging();
        }
        // The stored messaging value is used directly as a list position; a value outside 0 to 3
        // would make buttons.get throw.
        selectButtonAtIndex(messageType);
    }

    private void selectButtonAtIndex(int index) {

        Button button = buttons.get(index);

        // Clearing the previous button first keeps exactly one button selected.
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }

        selectedButton = button;
        selectedButton.setSelected(true);
    }

    @Override
    public void onClick(View view) {

        if (view != null && view instanceof Button) {

            Button button = (Button) view;
            // Clicking the button that is already selected changes nothing.
            if (!button.isSelected()) {
                selectButtonAtIndex((Integer) button.getTag());
            }
        }
    }

    @Override
    public void onAction1() {

        if (selectedButton == null) {
            alert(getString(R.string.please_select_an_option));
        } else {
            saveOption();
        }
    }

    private void saveOption() {

        final int method = (Integer) selectedButton.getTag();

        // The system email choice needs some installed app that answers ACTION_SEND; otherwise
        // nothing is saved.
        if (method == UserOption.MESSAGE_SYSTEM_EMAIL && !emailAppExists()) {
            alert(getString(R.string.you_have_no_email_app_installed));
            return;
        }
        
        if (method == UserOption.MESSAGE_FHNMAIL && mail == null) {
            // Without a mail the choice is not saved yet: the user creates one in
            // MailCreateActivity and then has to press the action again, since onActivityResult
            // only reloads the mail.
            Intent intent = new Intent(this, MailCreateActivity.class);
            startActivityForResult(intent, 0);
            return;
        }

        // The option object is changed before the request, and it may be the same object the user
        // already holds, so the new value stays on it even if the request fails.
        option.setMessaging(method);

        API.updateOption(option, new APIResponseHandler<UserOptionResponse>() {

            @Override
            public void onSuccess(UserOptionResponse response) {

                // The server's copy overwrites the local fields before the option is attached to
                // the shared user, so the stored option reflects what the server returned.
                option.copyFrom(response.getOption());
                User user = UserManager.getUser();
                user.setOption(option);

                // Choosing MY_EMAIL goes to account setup instead of showing the success alert and
                // leaving.
                if (method == UserOption.MESSAGE_MY_EMAIL) {
                    // Enter my email activity
                    setupMyEmailAccount();
                } else {
                    alertAndBack(getString(R.string.update_success));
                }
            }

            @Override
            public void onSuccessError(UserOptionResponse response) {

                // A server message is shown as is; the generic update_fail text is only a fallback
                // for an empty one.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    alert(response.getMessage());
                } else {
                    alert(getString(R.string.update_fail));
                }
            }

            @Override
            protected Class<UserOptionResponse> getResponseClass() {

                return UserOptionResponse.class;
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
        // Any request code is accepted; a canceled MailCreateActivity leaves mail unchanged, so
        // the FHNMAIL choice still cannot be saved.
        if (resultCode == Activity.RESULT_OK) {
            mail = UserManager.getUser().getMail();
        }
    }

    private void getHelp() {

        // The article is looked up by the text of the email_option string resource.
        API.getArticle(getString(R.string.email_option), new APIResponseHandler<ArticleResponse>() {

            @Override
            public void onSuccess(ArticleResponse response) {

                // The image getter receives contentText along with the activity, and Html.fromHtml
                // calls it for each img tag in the article content.
                AsyncImageGetter asyncImageGetter = new AsyncImageGetter(OptionActivity.this, contentText);
                contentText.setText(Html.fromHtml(response.getArticle().getContent(), asyncImageGetter, null));
            }

            @Override
            protected Class<ArticleResponse> getResponseClass() {

                return ArticleResponse.class;
            }
        });
    }

    private boolean emailAppExists() {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        PackageManager packageManager = getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, the ones
        // startActivity could pick for this intent.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    
    private void setupMyEmailAccount() {
        
        Preferences pref = Preferences.getPreferences(this);
        // The account list is only opened when no account exists yet; with one or more accounts
        // this does nothing and the screen stays open.
        if (pref.getAccounts().length == 0) {
            Intent intent = new Intent(this, Accounts.class);
            startActivity(intent);
        } 
        
    }

}
