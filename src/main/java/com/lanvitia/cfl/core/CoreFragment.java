/*
 * Base for the app's fragments. onCreateView inflates the subclass's layout, then finds and wires
 * the optional title text, action bar and back button, and only then calls initializeView, so
 * subclasses can use view and actionBar there. startFragment replaces a container and records that
 * container's id on the new fragment. popBackStack is shared by the back button, the action bar's
 * second action and alertAndBack. The alert helpers build simple OK dialogs on the hosting
 * activity.
 */
package com.lanvitia.cfl.core;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.view.ActionBar;

/**
 * Base fragment: inflates getViewId(), wires the title and the action bar, then calls
 * initializeView(). Back within a fragment means popBackStack().
 */
public abstract class CoreFragment extends Fragment implements ActionBar.ActionBarListener {
    /**
     * The inflated root. It is valid from onCreateView on and is replaced each time the view is
     * recreated.
     */
    protected View view;
    /**
     * Null when the layout has no action bar, so subclasses must check it before use.
     */
    protected ActionBar actionBar;
    private TextView titleText;
    /**
     * The container that startFragment placed this fragment into; 0 if it was added some other
     * way.
     */
    private int containerId;

    protected abstract int getViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(getViewId(), container, false);
        // Each of these three views is optional; a layout without one simply skips its wiring.
        titleText = (TextView) view.findViewById(R.id.title_text_title);
        actionBar = (ActionBar) view.findViewById(R.id.action_bar);
        if (actionBar != null) {
            actionBar.setActionBarListener(this);
        }
        View backButton = view.findViewById(R.id.title_button_back);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popBackStack();
                }
            });
        }
        // Runs on every view creation, after the title and action bar are wired.
        initializeView();
        return view;
    }

    public void initializeView() {
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void startFragment(int containerId, CoreFragment fragment) {
        startFragment(containerId, fragment, true);
    }

    /**
     * Uses this fragment's manager, which is set once this fragment has been added to a
     * transaction, even before that transaction runs.
     */
    public void startFragment(int containerId, CoreFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        // Recorded on the new fragment so its getContainerId later tells which container holds it.
        fragment.setContainerId(containerId);
        if (addToBackStack) {
            // The entry is named by class, so two health fragments opened in turn give two entries
            // with the same name.
            transaction.addToBackStack(fragment.getClass().getName());
        }
        // commit is asynchronous, so the new fragment's view exists only after the transaction has
        // run.
        transaction.commit();
    }

    public void popBackStack() {
        FragmentManager manager = getFragmentManager();
        // Does nothing when detached or when the stack is empty, so back on a root fragment never
        // closes the activity from here.
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        }
    }

    public void alert(String message) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create().show();
    }

    public void alertHtml(String html) {
        // A null html shows an empty message instead of passing null to Html.fromHtml.
        new AlertDialog.Builder(getActivity())
                .setMessage(Html.fromHtml(html == null ? "" : html))
                .setPositiveButton(R.string.ok, null)
                .create().show();
    }

    public void alertAndBack(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create();
        // The listener is on dismissal rather than on the button, so closing with OK, with back or
        // by touching outside all pop the stack.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                popBackStack();
            }
        });
        alertDialog.show();
    }

    // ActionBarListener
    @Override
    public void onAction1() {
    }

    /**
     * The second action means back by default, while onAction1 does nothing unless a subclass
     * overrides it.
     */
    @Override
    public void onAction2() {
        popBackStack();
    }
}
