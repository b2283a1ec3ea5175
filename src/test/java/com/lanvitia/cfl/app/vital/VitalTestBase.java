/*
 * Base for the vitals tests, run under Robolectric against the backend that
 * AppTestSupport.WithBackend provides. Before each test the caree logs in and the main screen is
 * kept in menu. The helpers click a view and return the screen it started, read list rows by
 * binding them afresh, and tap a row found by its text. Others pick from the latest dialog, set a
 * date, and pause and resume a screen. Every UI step ends with AppTestSupport.settle, so posted
 * work has run before the next assertion.
 */
package com.lanvitia.cfl.app.vital;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.main.MenuActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Bob (the caree, with blood pressure and walking readings in the seed) logs in on a phone; the
 * helpers tap through the vitals and exercise screens as he would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VitalTestBase extends AppTestSupport.WithBackend {
    /** The main screen: MenuActivity, or MainActivity where a test runs on a tablet. */
    protected Activity menu;

    @Before
    public void start() {
        // Runs before every test, so each one starts logged in. Tests may later log in as someone
        // else and replace menu.
        menu = AppTestSupport.login("bob");
    }

    /** Taps the side-menu entry with this text (a group, or a child of an open group); returns the tab shown. */
    protected Activity menuEntry(String text) {
        // The cast only holds on a phone, where menu is a MenuActivity. The tablet test taps
        // menu's views directly instead.
        return AppTestSupport.menuEntry((MenuActivity) menu, text);
    }

    /** Taps a view and returns the screen it started. */
    protected static <T extends Activity> T tap(Activity activity, int id) {
        // The type parameter is unchecked, so a wrong expected type fails with a
        // ClassCastException in the caller.
        AppTestSupport.click(activity, id);
        return AppTestSupport.next(activity);
    }

    /** The texts of every row of a list, bound afresh, one row a block. */
    protected static String rows(Activity activity, int listId) {
        // getView with a null convertView binds every row, rows off screen included. A list with
        // no rows gives "".
        AdapterView<?> list = activity.findViewById(listId);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's texts are followed by "--\n", so assertions and regexes can tell where
            // one row ends.
            out.append(AppTestSupport.texts(list.getAdapter().getView(i, null, list))).append("--\n");
        }
        return out.toString();
    }

    /** Taps the row whose texts contain the text, or the view viewId inside it (0: the row). */
    protected static void row(Activity activity, int listId, String text, int viewId) {
        AdapterView<?> list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The first row containing the text wins, a substring match, so short texts need to be
            // unique in the list.
            if (AppTestSupport.texts(row).contains(text)) {
                if (viewId == 0) {
                    // The position is passed as the row id too.
                    list.performItemClick(row, i, i);
                } else {
                    row.findViewById(viewId).performClick();
                }
                AppTestSupport.settle();
                return;
            }
        }
        // The failure message lists every row's texts, to show what was there instead.
        throw new AssertionError("No row " + text + " in " + rows(activity, listId));
    }

    /** Taps the shown row that holds this text, or the view viewId inside it (0: the row). */
    protected static void inRow(Activity activity, String text, int viewId) {
        // Only rows already shown in the window are searched. The found view's parent must be an
        // AdapterView, or the cast fails.
        View view = AppTestSupport.row(activity.getWindow().getDecorView(), text);
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        if (viewId == 0) {
            int position = list.getPositionForView(view);
            // Unlike row, this passes the adapter's own item id for the position.
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.findViewById(viewId).performClick();
        }
        AppTestSupport.settle();
    }

    /** Picks the item with this text in the list of the dialog shown last (a context menu or a choice). */
    protected static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> list = ((AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The match is exact after trimming, unlike row's substring match, so "Red" cannot
            // pick a longer choice.
            if (AppTestSupport.texts(list.getAdapter().getView(i, null, list)).trim().equals(text)) {
                // The click uses a freshly bound view and passes the position as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppTestSupport.settle();
                return;
            }
        }
        throw new AssertionError("No choice " + text + " in " + AppTestSupport.dialogText());
    }

    /** Opens the screen's overflow menu, picks an item and returns the screen it started. */
    protected static <T extends Activity> T overflow(Activity activity, String item) {
        AppTestSupport.click(activity, R.id.title_button_overflow);
        choose(item);
        return AppTestSupport.next(activity);
    }

    /** Taps a date button and sets the date in the picker it shows (month from 0). */
    protected static void pickDate(Activity activity, int buttonId, int year, int month, int day) {
        AppTestSupport.click(activity, buttonId);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months start at 0. The positive button then applies the date, just as OK does on a
        // device.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
    }

    /** Back on a screen after the one it started has closed: it resumes, as on a device. */
    protected static void resume(Activity activity) {
        // A fresh Instrumentation drives only onPause and onResume; there is no stop or restart
        // between them.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        AppTestSupport.settle();
    }

    /** What the stand-in stores of a kind, as JSON texts. */
    protected String stored(String kind) {
        // Joins every JSON text of the kind with newlines. It gives "" when nothing is stored,
        // which tests compare against directly.
        return String.join("\n", backend.stored(kind));
    }
}
