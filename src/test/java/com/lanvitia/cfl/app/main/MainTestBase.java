/*
 * Base class for the main-screen Robolectric tests. Its @Before logs in through AppTestSupport, so
 * each test starts on a MenuActivity. Its static helpers wrap AppTestSupport taps and clicks with
 * a looper settle, so an action's effects are visible to the next assertion. Subclasses override
 * user() to return null when they must change build flags or other setup before logging in
 * themselves. The web helpers drive the backend's HTML pages over HttpURLConnection: fetch a page
 * with web(), build its form with form(), post it back with web(), and read a zero-delay refresh
 * target with refresh().
 */
package com.lanvitia.cfl.app.main;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;

import org.junit.Before;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in and, unless user() is null, launches the app fresh and logs in as user()
 * (seed passwords are Name#2024); then taps through screens by the texts they show.
 */
abstract class MainTestBase extends AppTestSupport.WithBackend {
    /**
     * Set by the automatic login in start(), or by a subclass's own login call. When user()
     * returns null it stays null until that call, and openMenu cannot be used before then.
     */
    protected MenuActivity menu;

    protected String user() {
        return "alice";
    }

    @Before
    public void start() {
        // Returning null skips this login, so a test can set static flags or package manager state
        // before the first login reads them.
        if (user() != null) {
            menu = AppTestSupport.login(user());
        }
    }

    /** Taps side-menu rows (a group, then a child) and returns the tab's activity. */
    Activity openMenu(String... rows) {
        // Rows are tapped in order in the same list, so a group row must come first to expand it
        // before its child row can be found.
        for (String row : rows) {
            AppTestSupport.tap(menu.findViewById(R.id.list_menu), row);
        }
        return menu.getCurrentActivity();
    }

    static <T extends Activity> T next(Activity from) {
        return AppTestSupport.next(from);
    }

    static String shown(Activity activity) {
        return AppTestSupport.texts(activity);
    }

    static String dialog() {
        return AppTestSupport.dialogText();
    }

    /**
     * After AppTestSupport.settle, the main looper is idled for 100 ms of shadow time, so
     * runnables posted with delays up to that long also run before the test continues.
     */
    static void settle() {
        AppTestSupport.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the view with the id in the list row that shows the text. */
    static void tapIn(View list, String text, int id) {
        // The row is found by the text it shows, and the click is followed by settle(), so
        // whatever the click posts has run before the caller asserts.
        AppTestSupport.row(list, text).findViewById(id).performClick();
        settle();
    }

    static void click(Activity activity, int id) {
        AppTestSupport.click(activity, id);
        settle();
    }

    /** Fetches a page as a WebView would (a POST when form is given), following a meta refresh. */
    static String web(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Setting doOutput makes HttpURLConnection send a POST with the form as its body. A null
        // form leaves the request a GET.
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads the whole body as UTF-8. An error status makes getInputStream throw, so the
        // calling test fails instead of getting an error page.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The hidden fields of a page's form, URL-encoded, to which the fields a user fills are added. */
    static String form(String page, String... filled) throws Exception {
        StringBuilder form = new StringBuilder();
        // Matches only hidden inputs whose attributes appear in the order type, name, value with
        // double quotes. Fields written any other way are not included.
        Matcher m = Pattern.compile("type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
        while (m.find()) {
            // Decodes &quot; before &amp;, so an entity is unescaped only once before
            // URL-encoding. For example "&amp;quot;" becomes "&quot;", not a quote character.
            form.append(m.group(1)).append('=').append(java.net.URLEncoder.encode(m.group(2).replace("&quot;", "\"")
                    .replace("&amp;", "&"), "UTF-8")).append('&');
        }
        // filled is read as name/value pairs appended after the hidden fields, so an odd length
        // throws ArrayIndexOutOfBoundsException. Every pair, like every hidden field, is followed
        // by '&', so the result ends with one.
        for (int i = 0; i < filled.length; i += 2) {
            form.append(filled[i]).append('=').append(java.net.URLEncoder.encode(filled[i + 1], "UTF-8")).append('&');
        }
        return form.toString();
    }

    /** The address a page sends the browser on to (its meta refresh), or null. */
    static String refresh(String page) {
        // Only a refresh written exactly as content="0;url=..." is recognised. Any other delay or
        // spelling returns null.
        Matcher m = Pattern.compile("http-equiv=\"refresh\" content=\"0;url=([^\"]+)\"").matcher(page);
        return m.find() ? m.group(1).replace("&amp;", "&") : null;
    }
}
