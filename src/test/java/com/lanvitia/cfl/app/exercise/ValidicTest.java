package com.lanvitia.cfl.app.exercise;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.vital.VitalTestBase;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fitness apps: the list, connecting and disconnecting one, its download. */
public class ValidicTest extends VitalTestBase {

    /**
     * The exercise screen that apps reopens the list from; it stays null until the test sets it.
     */
    private Activity exercise;

    /**
     * Reopens the app list from the overflow entry each time and asserts that its rows read
     * exactly as given. Each call therefore checks the list after the latest change.
     */
    private Activity apps(String shows) {
        Activity apps = overflow(exercise, "Sync fitness apps");
        assertEquals(shows, rows(apps, R.id.list_content));
        return apps;
    }

    /** The service's page, as the app's web screen loads it; it sends the browser on to its end address. */
    private static void follow(Activity auth, String token) throws Exception {
        WebView web = auth.findViewById(R.id.web_auth);
        String url = shadowOf(web).getLastLoadedUrl();
        // The trailing & makes the check fail when the token is only a prefix of a longer value in
        // the query.
        assertTrue(url, url.contains("user_token=" + token + "&"));
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page moves on through a meta refresh. The first match yields the address the browser
        // would load next.
        Matcher next = Pattern.compile("content=\"0;url=([^\"]+)\"").matcher(page);
        assertTrue(page, next.find());
        // Hands that address to the screen's own web client, as a real web view would, so the app
        // sees its end address and closes the auth screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next.group(1));
        AppTestSupport.settle();
        assertTrue(auth.isFinishing());
    }

    @Test
    public void connectAndDisconnectAnApp() throws Exception {
        exercise = tap(menuEntry("My Health"), R.id.item_exercise);
        Activity apps = apps("Step counter\nnot sync\n--\n");
        row(apps, R.id.list_content, "Step counter", 0);
        Activity sync = AppTestSupport.next(apps);
        assertTrue(AppTestSupport.texts(sync).contains("Step counter\nSyncs your daily steps\nSteps are read once a day\nConnect\n"));
        // A sync screen rebuilt with a saved-state bundle finishes at once. The test keeps using
        // the first instance.
        assertTrue(AppTestSupport.recreated(sync).isFinishing());
        AppTestSupport.click(sync, R.id.button_sync);
        String token = backend.stored("validic_user").get(0).replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        follow(AppTestSupport.next(sync), token);
        resume(sync);
        assertEquals("Disconnect", ((TextView) sync.findViewById(R.id.button_sync)).getText().toString());
        // The list still open behind the sync screen already shows the new state without being
        // reopened. The next line checks a freshly opened list as well.
        assertEquals("Step counter\nsynced\n--\n", rows(apps, R.id.list_content));
        apps("Step counter\nsynced\n--\n");
        AppTestSupport.click(sync, R.id.button_sync);
        follow(AppTestSupport.next(sync), token);
        resume(sync);
        assertEquals("Connect", ((TextView) sync.findViewById(R.id.button_sync)).getText().toString());
        apps("Step counter\nnot sync\n--\n");
        AppTestSupport.click(sync, R.id.button_download);
        Intent download = shadowOf(sync).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("market://details?id=com.example.stepcounter", download.getDataString());
    }
}
