/*
 * Base tab activity with shared helpers: putting a CoreFragment into a container through the
 * platform FragmentManager, showing a one-button message dialog, and reading a one-shot boolean
 * flag from the default shared preferences. Each startFragment overload ends in the three-argument
 * form; startFragment2 runs the same steps but commits with state loss allowed. Both alert
 * overloads end in the listener form, which builds and shows the dialog at once.
 */
package com.lanvitia.cfl.core;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.lanvitia.cfl.R;

public class CoreTabActivity extends TabActivity {
    /**
     * Shows no options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public void startFragment( int containerId, CoreFragment fragment ) {
        // Defaults to adding the transaction to the back stack, so Back undoes the replacement.
        startFragment( containerId, fragment, true );
    }

    public void startFragment( int containerId, CoreFragment fragment, boolean addToBackStack ) {
        FragmentManager fm                   = getFragmentManager();
        FragmentTransaction fragmentTranscat = fm.beginTransaction();

        fragmentTranscat.replace( containerId , fragment );

        fragment.setContainerId( containerId );

        if ( addToBackStack ) {
            // The back-stack entry is named after the fragment's class, so two fragments of the
            // same class share a name.
            fragmentTranscat.addToBackStack(fragment.getClass().getName());
        }
        // commit only schedules the transaction, and it throws IllegalStateException if called
        // after the activity has saved its state.
        fragmentTranscat.commit();
    }

    public void startFragment2( int containerId, CoreFragment fragment, boolean addToBackStack ) {
        FragmentManager fm                   = getFragmentManager();
        FragmentTransaction fragmentTranscat = fm.beginTransaction();

        fragmentTranscat.replace( containerId , fragment );

        fragment.setContainerId( containerId );

        if ( addToBackStack ) {
            fragmentTranscat.addToBackStack( fragment.getClass().getName() );
        }
        // Unlike startFragment, this does not throw after state has been saved, but the change may
        // then be lost when the activity is restored.
        fragmentTranscat.commitAllowingStateLoss();
    }

    /*
     * Create an user alert dialog box with message and a positive action button
     */
   public void alert( String message ) {
        alert( message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id ) {
                dialog.cancel();
            }
        });
    }

    /*
     * Create an user alert dialog box with message, a positive action button, and an action listener
     */
    public void alert( String message, DialogInterface.OnClickListener action ) {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );

        builder
            .setMessage( message)
            .setPositiveButton(R.string.ok, action );

        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
	 * Set/get Preference Flag, returning current/old value
	 */
	protected static boolean checkPrefOnce( Context context, String key ) {
		boolean value = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
		// Reads the old value, which defaults to false, then always stores true, so the first call
		// for a key returns false and each later call returns true.
		value = prefs.getBoolean( key, false );
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( key, true );
		// commit writes synchronously, so an immediate second call already sees true.
		editor.commit();
		return value;
	}
}
