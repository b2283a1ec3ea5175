/*
 * Covers the ways into the app from the login screen: a saved login reused after a restart,
 * declining the terms, push registration, a saved login the server has forgotten, provider
 * sign-in, sign-up and password reset. Server pages are fetched with web() and answered with
 * form(), and the provider's redirect is handed to the OAuth screen's web view client, with
 * settle() letting the app finish before the next screen is read. relaunch() simulates a new
 * process so only persisted state carries over.
 */
package com.lanvitia.cfl.app.main;

import android.webkit.WebView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.manager.AppManager;
import com.lanvitia.cfl.manager.TokenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.lanvitia.cfl.AppTestSupport.login;
import static com.lanvitia.cfl.AppTestSupport.tapDialog;
import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's ways in: a saved login, a provider's sign-in, sign-up and password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends MainTestBase {

    /**
     * Returns no user name, so each test starts logged out and does its own logging in where it
     * needs one.
     */
    @Override
    protected String user() {
        return null;
    }

    /** The app started again (a new process) finds the saved token and skips the login. */
    private LoginActivity relaunch() {
        // Only state the app persisted survives this, which is what lets a saved login skip the
        // form.
        AppTestSupport.newProcess();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void aSavedLoginOpensTheMenuOnTheNextStart() {
        login("alice");
        MenuActivity again = next(relaunch());
        assertTrue(shown(again).contains("Alice Adams"));
    }

    @Test
    public void declinedTermsCloseTheAppAndAreAskedAgain() {
        AppTestSupport.newProcess();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On a fresh start the login screen first asks for the terms, using a result it waits for.
        ShadowActivity.IntentForResult terms = shadowOf(login).getNextStartedActivityForResult();
        TermActivity term = Robolectric.buildActivity(TermActivity.class, terms.intent).setup().get();
        click(term, R.id.button_disagree);
        // Declining is delivered to the login screen by hand, and the login screen then finishes.
        shadowOf(login).receiveResult(terms.intent, shadowOf(term).getResultCode(), null);
        assertTrue(login.isFinishing());
        // A new login screen asks for the terms again, so a refusal is not remembered.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(TermActivity.class.getName(),
                shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void loggingInRegistersTheDeviceForPush() {
        login("alice");
        String token = AppManager.getInstance().getDeviceToken();
        // The backend keeps accounts as JSON text, and one record must carry both the username and
        // this device's token.
        assertTrue(backend.stored("account").stream().anyMatch(account -> account.contains("\"username\":\"alice\"")
                && account.contains("\"device_token\":\"" + token + "\"")));
    }

    @Test
    public void aSavedLoginTheServerNoLongerKnowsEndsOnTheLoginScreen() throws Exception {
        login("alice");
        // Replacing the backend with a fresh one leaves the saved token unknown to the server.
        backend.stop();
        backend = AppTestSupport.startBackend();
        MenuActivity again = next(relaunch());
        assertTrue(dialog(), dialog().contains(again.getString(R.string.authentication_error)));
        tapDialog(again.getString(R.string.ok));
        assertTrue(next(again) instanceof LoginActivity);
        // After the error the stored token is marked expired, so the next start will not reuse it.
        assertTrue(TokenManager.getToken().isExpired());
    }

    @Test
    public void signingInOnTheProvidersPageOpensTheMenu() throws Exception {
        LoginActivity login = AppTestSupport.launch();
        click(login, R.id.button_login_google);
        OAuthActivity oauth = next(login);
        WebView web = oauth.findViewById(R.id.web_content);
        // The provider's sign-in page is fetched from the URL the OAuth web view was given.
        String page = web(shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(page, page.contains("Sign in with google"));

        String reply = web(API.OAUTH2_AUTHORIZE_URL, form(page, "username", "alice", "password", "Alice#2024"));
        // refresh() takes the redirect out of the server's reply, and passing it to the web view
        // client lets the app catch the callback as it would in a browser.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, refresh(reply));
        settle();
        MenuActivity menu = next(login);
        assertTrue(shown(menu).contains("Alice Adams"));
    }

    @Test
    public void aRefusedProviderSignInSaysWhyAndGoesBack() throws Exception {
        LoginActivity login = AppTestSupport.launch();
        click(login, R.id.button_login_twitter);
        OAuthActivity oauth = next(login);
        WebView web = oauth.findViewById(R.id.web_content);
        String page = web(shadowOf(web).getLastLoadedUrl(), null);
        String reply = web(API.OAUTH2_AUTHORIZE_URL, form(page, "username", "alice", "password", "wrong"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, refresh(reply));
        settle();
        // The whole dialog text is compared, so both the message and its single OK button are
        // fixed.
        assertEquals("Invalid username or password\nOK\n", dialog());
        tapDialog("OK");
        assertTrue(oauth.isFinishing());
    }

    @Test
    public void aUserWhoSignsUpOnTheServersPageCanLogIn() throws Exception {
        LoginActivity login = AppTestSupport.launch();
        click(login, R.id.button_register);
        RegisterActivity register = next(login);
        String url = shadowOf((WebView) register.findViewById(R.id.web_content)).getLastLoadedUrl();
        String page = web(url, null);
        // The sign-up form is posted back to the same URL it came from.
        String reply = web(url, form(page, "username", "carol", "password", "Carol#2024", "email", "carol@example.com",
                "first_name", "Carol", "last_name", "Clark"));
        assertTrue(reply, reply.contains("Your account is ready"));
        // Going back closes the sign-up page, so the login form can be used with the new account.
        register.onBackPressed();

        MenuActivity menu = AppTestSupport.login(login, "carol", "Carol#2024");
        assertTrue(shown(menu).contains("Carol Clark"));
    }

    @Test
    public void aPasswordResetNeedsTheAccountsEmail() {
        LoginActivity login = AppTestSupport.launch();
        click(login, R.id.button_reset);
        PasswordResetActivity reset = next(login);
        type(reset, R.id.edit_username, "alice");
        // A real username with an e-mail that does not belong to it is refused, and the reset
        // screen stays open.
        type(reset, R.id.edit_email, "bob@example.com");
        click(reset, R.id.button_action1);
        assertTrue(dialog(), dialog().contains("No account has that username and email"));
        tapDialog("OK");

        type(reset, R.id.edit_email, "alice@example.com");
        click(reset, R.id.button_action1);
        assertTrue(dialog(), dialog().contains(reset.getString(R.string.reset_success_please_check_your_email_to_get_new_password)));
        tapDialog("OK");
        assertTrue(reset.isFinishing());
    }
}
