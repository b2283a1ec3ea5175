/*
 * Gives the contact tests a logged-in home screen and helpers that drive Robolectric views by id
 * or by text. Every tap or typed text is followed by settle(), so the next assertion sees the
 * backend's answer and the views laid out again. start() sets main before each test, and open()
 * and next() build on it; user(), which a subclass may override, decides who logs in. stored()
 * parses what the backend kept as JSON, so tests can check the saved data as well as the screen.
 */
package com.lanvitia.cfl.app.contact;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in and logs in as user(), on the tablet shell unless a test class says
 * otherwise; then taps through the screens by their texts. A tall screen lays out whole lists.
 */
@Config(qualifiers = "sw600dp-w800dp-h2000dp")
abstract class ContactTestBase extends AppTestSupport.WithBackend {
    /** The home screen: MainActivity on a tablet, MenuActivity on a phone. */
    protected Activity main;

    /**
     * Subclasses override this to log in as another user; start() reads it before every test.
     */
    protected String user() {
        return "alice";
    }

    @Before
    public void start() {
        main = AppTestSupport.login(user());
    }

    /** Taps a button of the tablet menu and returns the screen it opens. */
    protected <T extends Activity> T open(int button) {
        AppTestSupport.click(main, button);
        return next(main);
    }

    /** The screen that the activity started last, once it has loaded. */
    static <T extends Activity> T next(Activity activity) {
        T started = AppTestSupport.next(activity);
        // Settling here lets the new screen's first load from the backend finish before the caller
        // inspects it.
        settle();
        return started;
    }

    static String shown(Activity activity) {
        return AppTestSupport.texts(activity);
    }

    /** Lets the stand-in answer and the screens lay out what changed. */
    static void settle() {
        AppTestSupport.settle();
        // Advancing the main looper by 100 ms runs tasks posted with delays up to that long, not
        // just the ones already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of a list row (a check, edit or mail button). */
    static void tapIn(View row, int id) {
        row.findViewById(id).performClick();
        settle();
    }

    /** The last shown view with the id: the one of the fragment on screen rather than the activity's. */
    static View byId(View view, int id) {
        // A hidden view and its whole subtree are skipped, so views of screens that are kept but
        // not shown never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = view.getId() == id ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = byId(((ViewGroup) view).getChildAt(i), id);
                // The search is depth-first and a later match overwrites an earlier one, so the
                // last visible match in tree order wins; a fragment added after the activity's own
                // layout is returned over it. Returns null when no visible view has the id.
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    static void click(Activity activity, int id) {
        // A missing or hidden id gives null from byId, so this throws NullPointerException and
        // fails the test.
        byId(activity.getWindow().getDecorView(), id).performClick();
        settle();
    }

    /** Action 1 of the action bar on screen (save, add, delete...). */
    static void action1(Activity activity) {
        click(activity, R.id.button_action1);
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    static void type(View root, int id, String text) {
        ((TextView) byId(root, id)).setText(text);
        settle();
    }

    /** Fills the create form of the user's own circle, saves it, and closes the success message. */
    static void createOwnCircle(Activity circle, String name) {
        type(circle, R.id.edit_name, name);
        type(circle, R.id.edit_description, "Family");
        // The role is picked from a dialog list and confirmed with OK before the form is saved.
        click(circle, R.id.dropdown_role);
        AppTestSupport.tapDialog("My Care Circle");
        AppTestSupport.tapDialog("OK");
        action1(circle);
        answer("Created successfully.", "OK");
    }

    /** Waits for a dialog that says the text, and closes it with the button of that label. */
    static void answer(String text, String button) {
        // Only containment is checked, so callers may pass part of the message, such as "Are you
        // sure".
        AppTestSupport.waitFor(() -> AppTestSupport.dialogText().contains(text));
        AppTestSupport.tapDialog(button);
    }

    /** What the stand-in keeps of one kind of record. */
    protected List<ObjectNode> stored(String kind) {
        List<ObjectNode> records = new ArrayList<>();
        try {
            // Each stored string must parse as a JSON object for the ObjectNode cast; a parse
            // failure becomes an AssertionError, so the test fails rather than skipping the
            // record.
            for (String record : backend.stored(kind)) {
                records.add((ObjectNode) new ObjectMapper().readTree(record));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return records;
    }

    protected ObjectNode stored(String kind, int id) {
        for (ObjectNode record : stored(kind)) {
            // path("id") yields a missing node whose asInt() is 0, so a record without an id
            // matches only id 0; null is returned when nothing matches, which tests use to confirm
            // a deletion.
            if (record.path("id").asInt() == id) {
                return record;
            }
        }
        return null;
    }
}
