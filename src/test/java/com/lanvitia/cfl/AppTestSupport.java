package com.lanvitia.cfl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.app.main.LoginActivity;
import com.lanvitia.cfl.app.main.MenuActivity;
import com.lanvitia.cfl.app.main.TermActivity;
import com.lanvitia.cfl.backend.Backend;
import com.lanvitia.cfl.manager.ExerciseManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does, from its launcher against the backend stand-in: start, accept
 * the terms, log in, follow the screens each tap starts, read what a screen shows.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts a fresh stand-in on a free loopback port with the app pointed at it. */
    public static Backend startBackend() throws Exception {
        return ApiTestSupport.startBackend();
    }

    public static void waitFor(BooleanSupplier condition) {
        ApiTestSupport.waitFor(condition);
    }

    /** Runs what the main looper has queued, and what the stand-in answers meanwhile. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's classes whose static fields hold what a process keeps between screens. */
    private static final String[] PROCESS_STATE = {"manager.TokenManager", "manager.UserManager",
            "manager.AppManager", "manager.SystemOptionManager", "manager.MeasurementManager",
            "manager.NotificationCenter", "manager.ShareDataManager",
            "data.Database", "k9.controller.MessagingController", "app.main.LoginActivity",
            "app.main.HomeActivity", "app.main.FirstActivity", "app.main.BillActivity",
            "app.tracker.TrackerActivity"};

    /**
     * Robolectric keeps the app's static fields from one test to the next: clears them, as a new
     * process starts with them empty (collections emptied, the rest back to null, 0 or false).
     */
    public static void newProcess() {
        try {
            for (String name : PROCESS_STATE) {
                for (Field field : Class.forName("com.lanvitia.cfl." + name).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    } else if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (!Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                        field.set(null, null);
                    } else if (field.getType() == boolean.class && !Modifier.isFinal(modifiers)) {
                        field.setBoolean(null, false);
                    } else if (field.getType() == int.class && !Modifier.isFinal(modifiers)) {
                        field.setInt(null, 0);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ExerciseManager.resetData();
    }

    /** The launcher on a fresh install: LoginActivity, with the terms screen it starts accepted. */
    public static LoginActivity launch() {
        newProcess();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.IntentForResult terms = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
        TermActivity term = Robolectric.buildActivity(TermActivity.class, terms.intent).setup().get();
        settle();
        click(term, R.id.check_agree);
        click(term, R.id.button_agree);
        shadowOf(login).receiveResult(terms.intent, shadowOf(term).getResultCode(), shadowOf(term).getResultIntent());
        return login;
    }

    /** Logs in on the login screen and returns the main screen it opens (MenuActivity on a phone). */
    public static <T extends Activity> T login(LoginActivity login, String user, String password) {
        ((TextView) login.findViewById(R.id.edit_username)).setText(user);
        ((TextView) login.findViewById(R.id.edit_password)).setText(password);
        click(login, R.id.button_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        T main = next(login);
        settle();
        return main;
    }

    /** Launches the app fresh and logs in as a seed user, whose password is the name capitalised and "#2024". */
    public static <T extends Activity> T login(String user) {
        return login(launch(), user, Character.toUpperCase(user.charAt(0)) + user.substring(1) + "#2024");
    }

    /** Taps the side-menu entry with this text (a group, or a child of an open group); returns the tab shown. */
    public static Activity menuEntry(MenuActivity menu, String text) {
        ExpandableListView list = menu.findViewById(R.id.list_menu);
        for (int flat = 0; flat < list.getCount(); flat++) {
            View row = list.getAdapter().getView(flat, null, list);
            if (texts(row).trim().equals(text)) {
                list.performItemClick(row, flat, 0);
                settle();
                return menu.getCurrentActivity();
            }
        }
        throw new AssertionError("No menu entry " + text);
    }

    /** Starts, as the system would, the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen built again from its intent and a saved state, as after a rotation. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreated(T activity) {
        T again = (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).create(new Bundle()).get();
        settle();
        return again;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("No view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        settle();
    }

    /**
     * Taps the shown text (exact, else contained): its own click handler, or that of the view or list
     * row it sits in; then lets the stand-in answer and the screens lay out what changed.
     */
    public static void tap(View root, String text) {
        for (View view = find(root, text); view.getParent() instanceof View; view = (View) view.getParent()) {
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
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps a text in the dialog shown last. */
    public static void tapDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The list row (the child of an AdapterView) that shows the text. */
    public static View row(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for a dialog that shows the text, then presses its positive button. */
    public static void ok(String text) {
        waitFor(() -> dialogText().contains(text));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The first shown text view whose text is (or, failing that, contains) the text. */
    private static TextView find(View root, String text) {
        TextView view = find(root, text, true);
        view = view != null ? view : find(root, text, false);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" in:\n" + texts(root));
        }
        return view;
    }

    private static TextView find(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return (TextView) view;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text, exact);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The texts a user sees in a view tree, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Base of the tests that drive the app: a fresh stand-in for each test, stopped after it. */
    public abstract static class WithBackend {
        protected Backend backend;

        @Before
        public void startStandIn() throws Exception {
            backend = startBackend();
        }

        @After
        public void stopStandIn() {
            backend.stop();
        }
    }
}
