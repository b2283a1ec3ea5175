/*
 * Runs the sign-in screen. onCreate applies the saved server, restores the last username, and
 * starts the terms screen until it has been accepted. It goes straight to the main screen when the
 * stored token has not expired. Password login goes through API.login, saves the username and
 * token, then calls gotoMain. The social buttons hand off to OAuthActivity with a provider name.
 * The static instance points at this screen from onCreate until gotoMain runs or the terms are
 * refused, when it is cleared just before finish.
 */
package com.lanvitia.cfl.app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.TokenResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.core.K;
import com.lanvitia.cfl.manager.AppManager;
import com.lanvitia.cfl.manager.TokenManager;
import com.lanvitia.cfl.model.OAuthToken;
import com.lanvitia.cfl.util.ArrayUtils;

public class LoginActivity extends CoreActivity implements View.OnClickListener {
    private EditText serverEdit;
    private EditText usernameEdit;
    private EditText passwordEdit;

    /**
     * Set in onCreate and set back to null on each path in this class that finishes the activity.
     */
    public static LoginActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        instance = this;

        serverEdit = (EditText) findViewById(R.id.edit_server);
        usernameEdit = (EditText) findViewById(R.id.edit_username);
        passwordEdit = (EditText) findViewById(R.id.edit_password);

        CheckBox showPasswordCheck = (CheckBox) findViewById(R.id.check_show_password);
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // HideReturnsTransformationMethod shows the password as plain text, and
                    // PasswordTransformationMethod masks it again.
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        Button serverDropdown       = (Button) findViewById(R.id.dropdown_server);
        Button loginButton          = (Button) findViewById(R.id.button_login);
        Button registerButton       = (Button) findViewById(R.id.button_register);
        Button resetButton          = (Button) findViewById(R.id.button_reset);
        Button twitterLoginButton   = (Button) findViewById(R.id.button_login_twitter);
        Button googleLoginButton    = (Button) findViewById(R.id.button_login_google);
        Button facebookLoginButton  = (Button) findViewById(R.id.button_login_facebook);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        twitterLoginButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);

        // With no key listener the field cannot be typed into. Its text changes only through
        // updateServer.
        serverEdit.setKeyListener(null);

        View textView = findViewById(R.id.text_server);
        View viewView = findViewById(R.id.view_server);

        // The server label and field are hidden, but they still hold the current server for the
        // dropdown.
        textView.setVisibility(View.GONE);
        viewView.setVisibility(View.GONE);

        // Runs before the dropdown is wired, so the field already holds the active server when the
        // dialog reads it.
        initServer();

        serverDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);

                // A one-element array lets the anonymous listeners change the selection, which a
                // final local int would not allow.
                final int[] list = new int[1];
                // Preselects the entry whose text matches the server currently shown.
                list[0] = ArrayUtils.indexOf(G.SERVERS, serverEdit.getText().toString());

                builder.setTitle("Select Server")
                        .setSingleChoiceItems(G.SERVERS, list[0], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping a choice only records it. Nothing is applied until OK is
                                // pressed.
                                list[0] = which;
                            }
                        })
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // OK applies the last recorded choice. Cancel leaves the current
                                // server unchanged.
                                updateServer(G.SERVERS[list[0]]);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null);

                builder.create().show();

            }
        });

        // Defaults to an empty string when no login has been saved yet.
        final String lastUsername = PreferenceManager.getDefaultSharedPreferences(this).getString("com.lanvitia.cfl.USERNAME", "");
        usernameEdit.setText(lastUsername);

        // With a remembered username, focus skips straight to the password field.
        if (lastUsername != null && lastUsername.length() > 0) {
            passwordEdit.requestFocus();
        }

        // The terms check runs before the token check, so the terms screen is started even when a
        // valid token exists.
        checkInitialized();

        // Move to main screen if token is not expired
        if (!TokenManager.getToken().isExpired()) {
            gotoMain();
        }
    }

    private void initServer() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // On first run, before any choice has been saved, the first entry of G.SERVERS is used.
        final String pref = prefs.getString("com.lanvitia.cfl.PREF_SERVER", G.SERVERS[0]);

        updateServer(pref);
    }

    private void updateServer(String server) {
        // The server is applied to BuildTarget first, then shown and saved. Startup goes through
        // here too, so the saved value is rewritten on every launch.
        BuildTarget.updateServer(server);

        serverEdit.setText(server);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("com.lanvitia.cfl.PREF_SERVER", server);
        // apply writes the preference asynchronously and does not report errors.
        editor.apply();
    }

    /**
     * Request code K.REQUEST_CHECK_TERM ties this launch to the handler in onActivityResult.
     */
    private void checkInitialized() {
        // The flag read here is set only by askForShortcut after the user agrees to the terms.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean checked = prefs.getBoolean("com.lanvitia.cfl.SHORTCUT_CHECKED", false);

        // Show the terms screen until it has been accepted once
        if (!checked) {
            Intent intent = new Intent(this, TermActivity.class);
            startActivityForResult(intent, K.REQUEST_CHECK_TERM);
        }
    }

    /**
     * Sets the flag that checkInitialized reads, so the terms screen is not started again on later
     * launches.
     */
    private void askForShortcut() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("com.lanvitia.cfl.SHORTCUT_CHECKED", true);
        editor.apply();
    }

    public void gotoMain() {
        // The login flag is set in AppManager before either screen is opened.
        AppManager.getInstance().setLogin(true);

        // On mobile the menu screen is started with FLAG_ACTIVITY_CLEAR_TASK. Otherwise
        // MainActivity.goMain handles navigation. Both branches clear instance and finish this
        // activity.
        if (CFLApp.isMobile()) {
            Intent intent = new Intent(this, MenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            instance = null;

            finish();
        } else {
            MainActivity.goMain(this, false, true);

            instance = null;

            finish();
        }
    }

    private void onLoginButtonClick() {
        final String username = usernameEdit.getText().toString();
        final String password = passwordEdit.getText().toString();

        // TextUtils.isEmpty also catches empty fields, so no request is sent without both values.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            alert(getString(R.string.please_enter_username_and_password));
        } else {
            API.login(username, password, new APIResponseHandler<TokenResponse>() {
                @Override
                public void onSuccess(TokenResponse response) {
                    // The username is saved only after a successful login, so a failed attempt
                    // does not replace the remembered name.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("com.lanvitia.cfl.USERNAME", username);
                    editor.apply();

                    OAuthToken token = new OAuthToken(response);
                    // Seconds since the epoch, by integer division. For example, 1,234,567 ms
                    // becomes 1,234 s.
                    token.setLastCallTime(System.currentTimeMillis() / 1000);
                    TokenManager.setToken(token);
                    // The token is set and saved in TokenManager before navigating, and onCreate
                    // checks that same store for expiry on the next launch.
                    TokenManager.saveToken();

                    gotoMain();
                }

                public void onSuccessError(TokenResponse response) {
                    // A null response gets the generic failure text. Otherwise a non-empty error
                    // description is shown in preference to the message.
                    if (response == null) {
                        alert(getString(R.string.login_fail));
                    } else {
                        if (TextUtils.isEmpty(response.getErrorDescription())) {
                            alert(response.getMessage());
                        } else {
                            alert(response.getErrorDescription());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // A transport failure shows a connection message instead of a login error.
                    alert(getString(R.string.cannot_connect_to_server));
                }

                @Override
                protected Class<TokenResponse> getResponseClass() {
                    return TokenResponse.class;
                }
            });
        }
    }

    private void oauthLogin(String provider) {
        // The provider name goes in an extra. This activity stays open underneath OAuthActivity.
        Intent intent = new Intent(LoginActivity.this, OAuthActivity.class);
        intent.putExtra("com.lanvitia.cfl.OAUTH_PROVIDER", provider);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.button_login) {
            onLoginButtonClick();
        } else if (vid == R.id.button_register) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
        } else if (vid == R.id.button_reset) {
            Intent intent = new Intent(LoginActivity.this, PasswordResetActivity.class);
            startActivity(intent);
        } else if (vid == R.id.button_login_twitter) {
            oauthLogin("twitter");
        } else if (vid == R.id.button_login_google) {
            oauthLogin("google");
        } else if (vid == R.id.button_login_facebook) {
            oauthLogin("facebook");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the terms request is handled. Other request codes are ignored.
        if (requestCode == K.REQUEST_CHECK_TERM) {
            // Agreement sets the terms flag. Any other result, including the RESULT_CANCELED from
            // a back press, closes the login screen.
            if (resultCode == K.RESULT_AGREE) {
                askForShortcut();
            } else {
                instance = null;
                finish();
            }
        }
    }
}
