package com.lanvitia.cfl.app.vital;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.main.MenuActivity;
import com.lanvitia.cfl.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Bob (the caree, with blood pressure and walking readings in the seed) logs in on a phone; the
 * helpers tap through the vitals and exercise screens as he would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VitalTestBase {
    protected Backend backend;
    protected Activity menu;

    @Before
    public void start() throws Exception {
        backend = AppTestSupport.startBackend();
        menu = AppTestSupport.login(AppTestSupport.launch(), "bob", "Bob#2024");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Taps the side-menu entry with this text (a group, or a child of an open group); returns the tab shown. */
    protected Activity menuEntry(String text) {
        ExpandableListView list = menu.findViewById(R.id.list_menu);
        for (int flat = 0; flat < list.getCount(); flat++) {
            View row = list.getAdapter().getView(flat, null, list);
            if (AppTestSupport.texts(row).trim().equals(text)) {
                list.performItemClick(row, flat, 0);
                AppTestSupport.settle();
                return ((MenuActivity) menu).getCurrentActivity();
            }
        }
        throw new AssertionError("No menu entry " + text);
    }

    /** Taps a view and returns the screen it started. */
    protected static <T extends Activity> T tap(Activity activity, int id) {
        AppTestSupport.click(activity, id);
        return AppTestSupport.next(activity);
    }

    /** The texts of every row of a list, bound afresh, one row a block. */
    protected static String rows(Activity activity, int listId) {
        AdapterView<?> list = activity.findViewById(listId);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(AppTestSupport.texts(list.getAdapter().getView(i, null, list))).append("--\n");
        }
        return out.toString();
    }

    /** Taps the row whose texts contain the text, or the view viewId inside it (0: the row). */
    protected static void row(Activity activity, int listId, String text, int viewId) {
        AdapterView<?> list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppTestSupport.texts(row).contains(text)) {
                if (viewId == 0) {
                    list.performItemClick(row, i, i);
                } else {
                    row.findViewById(viewId).performClick();
                }
                AppTestSupport.settle();
                return;
            }
        }
        throw new AssertionError("No row " + text + " in " + rows(activity, listId));
    }

    /** Taps the shown row that holds this text, or the view viewId inside it (0: the row). */
    protected static void inRow(Activity activity, String text, int viewId) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No row " + text + " in " + AppTestSupport.texts(activity));
        }
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        if (viewId == 0) {
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.findViewById(viewId).performClick();
        }
        AppTestSupport.settle();
    }

    /** Waits for a dialog with this text and presses its positive button. */
    protected static void ok(String text) {
        AppTestSupport.waitFor(() -> AppTestSupport.dialogText().contains(text));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
    }

    /** Picks the item with this text in the list of the dialog shown last (a context menu or a choice). */
    protected static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> list = ((AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppTestSupport.texts(list.getAdapter().getView(i, null, list)).trim().equals(text)) {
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

    /** Taps the shown text: its own click handler, or that of the view or list row it sits in. */
    protected static void tapText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No view " + text + " in " + AppTestSupport.texts(activity));
        }
        for (; view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                break;
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        AppTestSupport.settle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a date button and sets the date in the picker it shows (month from 0). */
    protected static void pickDate(Activity activity, int buttonId, int year, int month, int day) {
        AppTestSupport.click(activity, buttonId);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
    }

    /** Back on a screen after the one it started has closed: it resumes, as on a device. */
    protected static void resume(Activity activity) {
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        AppTestSupport.settle();
    }

    /** What the stand-in stores of a kind, as JSON texts. */
    protected String stored(String kind) {
        return String.join("\n", backend.stored(kind));
    }
}
