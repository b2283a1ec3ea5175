/*
 * Shows one Validic app's details, with a connect-or-disconnect button and a download button.
 * Disconnecting, or connecting when the user already holds a Validic token, goes straight to
 * ValidicAuthActivity through authApp. Without a token, connecting first provisions a Validic
 * user. A conflict reply instead leads to a search of the existing users for a matching uid and a
 * token refresh for it. Both paths end in updateUserValidic, which saves the id and token on the
 * server and on the cached user and then calls authApp. onResume relabels the button from the
 * app's current synced flag.
 */
package com.lanvitia.cfl.app.exercise.validic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.UserValidicResponse;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.exercise.UserValidic;
import com.lanvitia.cfl.model.exercise.ValidicApp;
import com.lanvitia.cfl.util.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

public class ValidicSyncActivity extends CoreActivity implements View.OnClickListener {
    private ValidicApp app;
    /**
     * The user's Validic record, which may be null or lack a token; updateUserValidic replaces it
     * once a token is obtained.
     */
    private UserValidic validic;
    private Button syncButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Popped once, so this screen relies on the list screen pushing the app immediately before
        // starting it. Built again (after a rotation) it finds none and closes.
        app = (ValidicApp) ShareDataManager.popData("com.lanvitia.cfl.VALIDIC_APP");
        if (app == null) {
            finish();
            return;
        }
        validic = UserManager.getUser().getValidic();
        setContentView(R.layout.activity_validic_sync);

        ImageView iconImage = (ImageView) findViewById(R.id.image_icon);
        syncButton = (Button) findViewById(R.id.button_sync);
        Button downloadButton = (Button) findViewById(R.id.button_download);
        TextView nameText = (TextView) findViewById(R.id.text_name);
        TextView descriptionText = (TextView) findViewById(R.id.text_description);

        nameText.setText(app.getName());
        descriptionText.setText(app.getExcerpt() + "\n" + app.getExtraExcerpt());

        String logoUrl = "https://api.validic.com" + app.getLogoUrl();
        ImageLoader.getInstance().displayImage(logoUrl, iconImage);

        syncButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume, so after the auth screen returns the label follows the app's
        // current isSynced value.
        if (app.isSynced()) {
            syncButton.setText(getString(R.string.disconnect));
        } else {
            syncButton.setText(getString(R.string.connect));
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.button_sync) {
            // Both branches end in authApp; the auth screen itself picks the connect or disconnect
            // URL from the same synced flag.
            if (app.isSynced()) {
                disconnectApp();
            } else {
                connectApp();
            }
        } else if (viewId == R.id.button_download) {
            // Hands the download link to any app that handles ACTION_VIEW for that URI.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getDownloadLink()));
            startActivity(browserIntent);
        }
    }

    /**
     * Disconnecting needs no token check here; the auth screen reads the token straight from
     * UserManager.
     */
    private void disconnectApp() {
        authApp();
    }

    private void connectApp() {
        // Both the record and its token must exist; a record without a token also leads to
        // provisioning.
        if (validic != null && validic.getValidicToken() != null) {
            authApp();
        } else {
            provisionUser();
        }
    }

    private void provisionUser() {
        // The uid joins the server name and the user id with an underscore, for example "prod" and
        // 42 give "prod_42". getValidicUser rebuilds the same string to find this user later.
        String uid = BuildTarget.SERVER_NAME + "_" + UserManager.getUser().getUserId();

        API.provisionUser(uid, new APIResponseHandler<APIResponse>() {
            @Override
            protected Class<APIResponse> getResponseClass() {
                return APIResponse.class;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Map<?, ?> object = JsonUtils.readObject(responseString, Map.class);
                if (object == null) {
                    alert(getString(R.string.cannot_create_user));
                } else {
                    try {
                        String message = (String) object.get("message");
                        // Only an exact "Ok" message counts as success; any other message is
                        // appended to the error text after the separator string.
                        if ("Ok".equals(message)) {
                            Map<?, ?> userObject = (Map<?, ?>) object.get("user");
                            String id = (String) userObject.get("_id");
                            // Provisioning returns the token under "access_token", while the
                            // refresh reply uses "authentication_token".
                            String token = (String) userObject.get("access_token");

                            updateUserValidic(id, token);
                        } else {
                            alert(getString(R.string.create_user_error) + getString(R.string.notification_bg_title_separator) + message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        alert(getString(R.string.create_user_error));
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String responseString) {
                // A body containing the quoted word "Conflict" is taken to mean the uid already
                // exists, so the existing user is looked up instead of failing.
                if (responseString != null && responseString.contains("\"Conflict\"")) {
                    getValidicUser();
                } else {
                    alert(getString(R.string.cannot_create_user));
                    throwable.printStackTrace();
                }
            }
        });
    }

    private void getValidicUser() {
        API.getValidicUsers(new APIResponseHandler<APIResponse>() {
            @Override
            protected Class<APIResponse> getResponseClass() {
                return APIResponse.class;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Map<?, ?> object = JsonUtils.readObject(responseString, Map.class);
                if (object == null) {
                    alert(getString(R.string.cannot_create_user));
                } else {
                    // Must be built exactly as in provisionUser, or no entry will match.
                    String uid = BuildTarget.SERVER_NAME + "_" + UserManager.getUser().getUserId();
                    String validicId = null;
                    try {
                        List<?> users = (List<?>) object.get("users");
                        Map<?, ?> userObject;
                        // Linear scan in which the first entry with an equal uid wins. A missing
                        // "users" list throws here and is reported by the outer catch.
                        for (Object o : users) {
                            userObject = (Map<?, ?>) o;
                            String u = (String) userObject.get("uid");
                            if (uid.equals(u)) {
                                validicId = (String) userObject.get("_id");
                                break;
                            }
                        }

                        if (validicId != null) {
                            // Second, nested request: it exchanges the found Validic id for a
                            // fresh token, then continues as provisioning does.
                            API.refreshValidicToken(validicId, new APIResponseHandler<APIResponse>() {
                                @Override
                                protected Class<APIResponse> getResponseClass() {
                                    return APIResponse.class;
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    Map<?, ?> object = JsonUtils.readObject(responseString, Map.class);
                                    if (object == null) {
                                        alert(getString(R.string.cannot_create_user));
                                    } else {
                                        try {
                                            String message = (String) object.get("message");
                                            if ("Ok".equals(message)) {
                                                Map<?, ?> userObject = (Map<?, ?>) object.get("user");
                                                String id = (String) userObject.get("_id");
                                                String token = (String) userObject.get("authentication_token");

                                                updateUserValidic(id, token);
                                            } else {
                                                alert(getString(R.string.create_user_error) + getString(R.string.notification_bg_title_separator) + message);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            alert(getString(R.string.create_user_error));
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable throwable, String responseString) {
                                    alert(getString(R.string.cannot_create_user));
                                    throwable.printStackTrace();
                                }
                            });
                        } else {
                            // No listed user carries this uid, so there is nothing to refresh.
                            alert(getString(R.string.create_user_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        alert(getString(R.string.create_user_error));
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String responseString) {
                alert(getString(R.string.cannot_create_user));
                throwable.printStackTrace();
            }
        });
    }

    private void updateUserValidic(String id, String token) {
        // Only success is overridden; failures fall to the handler's default behaviour.
        API.updateUserValidic(id, token, new APIResponseHandler<UserValidicResponse>() {
            @Override
            protected Class<UserValidicResponse> getResponseClass() {
                return UserValidicResponse.class;
            }

            @Override
            public void onSuccess(UserValidicResponse response) {
                // Kept in the field so that a later connect goes straight to authApp. Also set on
                // the cached user because the auth screen reads the token through UserManager.
                validic = response.getValidic();
                UserManager.getUser().setValidic(validic);

                authApp();
            }
        });
    }

    private void authApp() {
        // Pushed immediately before the start because ValidicAuthActivity pops the app once and
        // closes if it finds none.
        ShareDataManager.pushData("com.lanvitia.cfl.VALIDIC_APP", app);
        Intent browserIntent = new Intent(ValidicSyncActivity.this, ValidicAuthActivity.class);
        startActivity(browserIntent);
    }
}
