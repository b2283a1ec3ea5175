/*
 * Base class for the health screen tests. Before each test it logs in a seed user and keeps the
 * main screen that login returns. Its helpers click views, return the activity a click started,
 * read list rows and answer dialogs, and they call settle() after each simulated tap before the
 * next step reads state. List helpers rebind every adapter position with getView(i, null, list)
 * and match on the row's joined texts, so a row is found even when it is off screen. Dialog
 * helpers always act on the dialog shown last, so tests must call them in the order the screens
 * open their dialogs.
 */
package com.lanvitia.cfl.app.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Context;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.dialog.FileDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Bob (the caree, whose seed data holds a physician, a drug sensitivity and a care plan) logs in
 * on a tablet, whose menu hosts My Health in a fragment (HubTest also takes the phone's tab);
 * the helpers tap through the screens as he would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public abstract class HealthTestBase extends AppTestSupport.WithBackend {
    /** The main screen after login: MainActivity on a tablet, MenuActivity on a phone. */
    protected Activity main;

    /** The seed user who logs in: bob, or alice (his caregiver). */
    protected String user() {
        // Subclasses override this to log in as a different seed user.
        return "bob";
    }

    @Before
    public void start() {
        // Runs before every test, so each test starts from a freshly logged-in main screen.
        main = AppTestSupport.login(user());
    }

    /** Menu → My Health (a fragment) → My Health Info grid. */
    protected MyPhiActivity phi() {
        // My Health lives in a fragment inside main, so item_phi is clicked on main, and
        // next(main) returns the grid activity it starts.
        AppTestSupport.click(main, R.id.button_health);
        return tap(main, R.id.item_phi);
    }

    /** Taps a view and returns the screen it started. */
    protected <T extends Activity> T tap(Activity activity, int id) {
        AppTestSupport.click(activity, id);
        // Returns the activity that this click started, typed as the caller expects.
        return AppTestSupport.next(activity);
    }

    /** Taps the tile or row whose texts contain this text, in the grid or list of the screen. */
    protected void item(Activity activity, int listId, String text) {
        AdapterView<?> list = activity.findViewById(listId);
        // Checks rows in adapter order and clicks the first whose texts contain the label. A text
        // shared by two rows hits the earlier one, and part of a text is enough to match, so "Flu"
        // matches any row showing Flu.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppTestSupport.texts(row).contains(text)) {
                // The position is passed as both the position and the id of the click.
                list.performItemClick(row, i, i);
                AppTestSupport.settle();
                return;
            }
        }
        // The failure message lists every text in the list, to show what was there instead.
        throw new AssertionError("No item " + text + " in " + AppTestSupport.texts(list));
    }

    /**
     * Taps the grid tile with this label and returns the screen it opened.
     */
    protected <T extends Activity> T tile(Activity grid, String label) {
        item(grid, R.id.grid_view, label);
        return AppTestSupport.next(grid);
    }

    /**
     * Taps the list_content row containing this text and returns the screen it opened.
     */
    protected <T extends Activity> T row(Activity list, String text) {
        item(list, R.id.list_content, text);
        return AppTestSupport.next(list);
    }

    /** The texts of every row of the screen's list_content, bound afresh. */
    protected String rows(Activity activity) {
        AdapterView<?> list = activity.findViewById(R.id.list_content);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row ends with a "--" line, so a search such as "Penicillin\nHives" can only
            // match inside one row and never across two.
            out.append(AppTestSupport.texts(list.getAdapter().getView(i, null, list))).append("--\n");
        }
        return out.toString();
    }

    /** Taps a view inside the row that shows this text (a check or edit button). */
    protected void inRow(Activity activity, String text, int id) {
        AdapterView<?> list = activity.findViewById(R.id.list_content);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppTestSupport.texts(row).contains(text)) {
                // The view is looked up inside the freshly bound row, so the click runs whatever
                // listener binding attached to it.
                row.findViewById(id).performClick();
                AppTestSupport.settle();
                return;
            }
        }
        throw new AssertionError("No row " + text);
    }

    protected String text(Activity activity, int id) {
        // Reads the view's current text; a view that is not a TextView fails the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the column sorter with this label. */
    protected void sorter(Activity activity, String label) {
        ViewGroup host = activity.findViewById(R.id.list_sorter_host);
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            // Only direct TextView children of the sorter host are considered, and only an exact
            // label matches.
            if (child instanceof TextView && label.equals(((TextView) child).getText().toString())) {
                child.performClick();
                AppTestSupport.settle();
                return;
            }
        }
        throw new AssertionError("No sorter " + label);
    }

    /** Types into the text field of the dialog shown last and presses OK. */
    protected void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
        confirm("");
    }

    /**
     * Depth-first search: returns the view itself if it has the type, otherwise the first match
     * among its children in order, or null if there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a dialog with this text, then presses its positive button. */
    protected void confirm(String text) {
        AppTestSupport.ok(text);
    }

    /** Picks an entry of the list in the dialog shown last (a picker or a menu of choices). */
    protected void choose(String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares the exact string form of each adapter item, not the texts of the row views.
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppTestSupport.settle();
                return;
            }
        }
        throw new AssertionError("No choice " + label);
    }

    /** Opens a picker, chooses the entry and presses OK. */
    protected void pick(Activity activity, int dropdownId, String label) {
        AppTestSupport.click(activity, dropdownId);
        choose(label);
        // Presses the picker's positive button once the entry is chosen.
        confirm("");
    }

    /** Sets the date picker shown last to the day (month from 1) and presses OK. */
    protected void date(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, hence month - 1: March, passed as 3, becomes 2.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
    }

    /** Answers the camera that the screen started with a small photo. */
    protected void photo(Activity activity) {
        choose("Take a photo");
        // The camera intent is taken from the screen's started activities so the result can be
        // delivered against it, with an 8x8 bitmap under the extra "data".
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        AppTestSupport.settle();
    }

    /** Brings the screen back to the front, as when the one above it closes. */
    protected void resume(Activity activity) {
        // The activity's Instrumentation is read by reflection; pausing and then resuming replays
        // the screen coming back to the front.
        Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        AppTestSupport.settle();
    }

    /** A file in external storage, where the file picker starts. */
    protected File storedFile(String name, byte[] data) throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // The directory is created first in case it does not exist yet; Files.write replaces the
        // contents of an existing file.
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        return file;
    }

    /** In the file picker the screen opened, taps the file (or, for null, selects the folder shown). */
    protected void pickFile(Activity screen, String name) {
        // The file picker is the FileDialog activity the screen started.
        FileDialog files = AppTestSupport.next(screen);
        if (name == null) {
            AppTestSupport.click(files, R.id.button_select);
        } else {
            item(files, R.id.list_content, name);
        }
        // Forwards the picker's result to the screen by hand: the intent the screen started,
        // together with the result code and intent the picker set.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        AppTestSupport.settle();
    }

    /** The source and target of the download the screen handed to the download manager last. */
    protected String[] lastDownload(Activity screen) {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest request is the one at index count - 1.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1));
        // Returns the source URL first and the local destination path second.
        return new String[] {request.getUri().toString(), request.getDestination().getPath()};
    }

    /** Action 1 of the screen's action bar (save, delete, select...). */
    protected void action1(Activity activity) {
        // Tests usually follow this with confirm, which waits for the dialog the action brings up.
        AppTestSupport.click(activity, R.id.button_action1);
    }
}
