/*
 * Sets up each medication-area test by putting the emulated device into touch mode and signing in,
 * then offers helpers that drive the UI the way a user would. Every tap helper ends in settle(),
 * so that posted work and newly started screens are ready before the next step. The waiting
 * helpers poll with waitFor until a list, the screen text or a dialog reaches the expected state.
 * menu holds the signed-in MenuActivity, which menuItem uses to reach the side menu; the other
 * helpers are static and act on whatever activity or dialog they are given. api lets a test check
 * what the backend holds after the UI has acted.
 */
package com.lanvitia.cfl.app.medication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.main.MenuActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import static com.lanvitia.cfl.AppTestSupport.settle;
import static com.lanvitia.cfl.AppTestSupport.texts;
import static com.lanvitia.cfl.AppTestSupport.waitFor;

/**
 * Shared start of the medication, caree and calendar tests: a fresh stand-in, the app launched
 * and signed in (bob unless a subclass names another user), and the taps a user makes.
 */
public abstract class AreaTest extends AppTestSupport.WithBackend {
    /**
     * Set anew by start() before every test; menuItem reads the side menu and the current tab from
     * it.
     */
    protected MenuActivity menu;

    /**
     * Subclasses override this to sign in as someone else; start() passes the result to login.
     */
    protected String user() {
        return "bob";
    }

    /**
     * JUnit runs this before every test method, so each test begins from a freshly signed-in menu.
     */
    @Before
    public void start() {
        // A phone that has been touched is in touch mode, where a list shows no selected row
        new Instrumentation().setInTouchMode(true);
        menu = AppTestSupport.login(user());
    }

    /** Taps a side-menu group (child -1) or a child of it, and returns the tab's activity. */
    protected Activity menuItem(int group, int child) {
        ExpandableListView list = menu.findViewById(R.id.list_menu);
        // A child row only has a flat position while its group is expanded, so the group is
        // clicked open first. When the group is already expanded the click is skipped, because
        // clicking it again would collapse it.
        if (child >= 0 && !list.isGroupExpanded(group)) {
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        }
        // Flat positions count every visible group and child row, so the packed group or child
        // position is converted before clicking. A negative child means the group header itself is
        // clicked.
        list.performItemClick(null, list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child)), 0);
        settle();
        // Returns whatever activity the menu hosts once the click has settled, which is the tab
        // just opened.
        return menu.getCurrentActivity();
    }

    /** Taps a grid tile and returns the screen it opens. */
    protected static <T extends Activity> T tile(Activity activity, int position) {
        press(activity, position);
        // next returns the activity that the press started.
        return AppTestSupport.next(activity);
    }

    /** Taps a grid tile. */
    protected static void press(Activity activity, int position) {
        ((GridView) activity.findViewById(R.id.grid_view)).performItemClick(null, position, 0);
        settle();
    }

    /** Taps the grid tile with this label and returns the screen it opens. */
    protected static <T extends Activity> T tile(Activity activity, String label) {
        GridView grid = activity.findViewById(R.id.grid_view);
        // Each tile is built fresh from the adapter, so tiles scrolled out of the grid are matched
        // too. The first tile whose texts contain the label wins, and a label no tile has fails
        // the test.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (texts(grid.getAdapter().getView(i, null, grid)).contains(label)) {
                return tile(activity, i);
            }
        }
        throw new AssertionError("No tile " + label);
    }

    /** The labels of every grid tile, those scrolled out of sight too. */
    protected static String tiles(Activity activity) {
        GridView grid = activity.findViewById(R.id.grid_view);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Labels are joined without separators, so callers can only test the result with
            // contains.
            labels.append(texts(grid.getAdapter().getView(i, null, grid)));
        }
        return labels.toString();
    }

    /** Row of list_content once it shows. */
    protected static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list_content);
        // Only rows that are laid out are children of the list, so this waits for at least
        // position + 1 of them. A row that never becomes visible makes waitFor fail.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** Row of list_content as its adapter makes it, also where it is scrolled out of sight. */
    protected static View item(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list_content);
        // Waits on the adapter's count rather than on child views, so loaded data is enough even
        // when the row is not on screen.
        waitFor(() -> list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    protected static void tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list_content);
        // Passes the visible row as the view and the position as the id, so a listener that reads
        // either one gets the real row.
        list.performItemClick(row(activity, position), position, position);
        settle();
    }

    protected static void tap(View parent, int id) {
        View view = parent.findViewById(id);
        // A missing id fails with the resource's entry name instead of a NullPointerException.
        if (view == null) {
            throw new AssertionError("No view " + parent.getResources().getResourceEntryName(id));
        }
        view.performClick();
        settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the screen shows the text, and returns what it shows. */
    protected static String shows(Activity activity, String text) {
        waitFor(() -> texts(activity).contains(text));
        return texts(activity);
    }

    /** Waits for a dialog showing the text, and returns what it shows. */
    protected static String dialogShows(String text) {
        try {
            // waitFor gives up with an AssertionError. It is replaced by one that names both the
            // wanted text and what the dialog does show.
            waitFor(() -> AppTestSupport.dialogText().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("No dialog shows \"" + text + "\" but \"" + AppTestSupport.dialogText() + "\"");
        }
        return AppTestSupport.dialogText();
    }

    /** Waits until the screen no longer shows the text. */
    protected static String hides(Activity activity, String text) {
        waitFor(() -> !texts(activity).contains(text));
        return texts(activity);
    }

    protected static Dialog dialog() {
        // Robolectric's record of the most recently shown dialog; callers rely on the step just
        // before having opened the one they mean.
        return ShadowDialog.getLatestDialog();
    }

    /** In the showing list dialog: taps the items, then the positive button. */
    protected static void choose(int... items) {
        AlertDialog dialog = (AlertDialog) dialog();
        // Items are clicked in the order given. With no items only the button is pressed, which is
        // how a picker dialog gets confirmed.
        for (int item : items) {
            dialog.getListView().performItemClick(null, item, item);
        }
        View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The button is pressed only when the dialog has one and it is visible, so a dialog
        // without it needs nothing more.
        if (ok != null && ok.getVisibility() == View.VISIBLE) {
            ok.performClick();
        }
        settle();
    }

    /** Comes back to a screen that another one covered. */
    protected static void resume(Activity activity) {
        // Calls onResume directly, as the system would when the covering screen goes away, so the
        // screen's resume code runs again.
        new Instrumentation().callActivityOnResume(activity);
        settle();
    }

    /** What the stand-in answers to an API call, e.g. api(R.class, h -> API.getX(2, h)). */
    protected static <T extends APIResponse> T api(Class<T> type, Consumer<APIResponseHandler<T>> call) {
        ApiTestSupport.Reply<T> reply = ApiTestSupport.call(type, call);
        // A refused call fails the test at once and names the response type, so later assertions
        // never receive a missing response.
        if (!reply.success) {
            throw new AssertionError("The stand-in refused " + type.getSimpleName());
        }
        return reply.response;
    }
}
