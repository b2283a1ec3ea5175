/*
 * Hosts the contact screens as three tabs: all contacts, favorites and groups. onCreate builds the
 * tabs, then records in the default shared preferences that the contacts screen has been opened. A
 * back press first pops the current tab's own fragment stack and leaves the activity only when
 * nothing is left to pop.
 */
package com.lanvitia.cfl.app.contact;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.view.tab.TabListener;
import com.lanvitia.cfl.view.tab.TabView;

public class MyContactActivity extends CoreActivity implements TabListener {

    private TabView tabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycontact);

        tabView = new TabView(this);

        try {
            // Each tab pairs a tab button id, a container view id and the fragment shown in that
            // container.
            tabView.addTab(R.id.tab_contact, R.id.tab_view_1,
                    new ContactListFragment());
            tabView.addTab(R.id.tab_favorite, R.id.tab_view_2,
                    new ContactFavoriteListFragment());
            tabView.addTab(R.id.tab_group, R.id.tab_view_3,
                    new GroupListFragment());
        } catch (ViewException e) {
            // A ViewException is only printed, and initialize still runs with whatever tabs were
            // added.
            e.printStackTrace();
        }

        tabView.initialize();

        // mark contacts as checked
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("com.lanvitia.cfl.PREF_CONTACT_CHECKED", true);
        // commit writes the flag synchronously, and the flag is set again each time the activity
        // is created.
        editor.commit();
    }

    /* (non Javadoc)
     * @see com.lanvitia.cfl.view.tab.TabListener#shouldSwitch(int)
     */
    @Override
    public boolean shouldSwitch(int tabIndex) {
        // Switching tabs is never refused.
        return true;
    }

    /* (non Javadoc)
     * @see com.lanvitia.cfl.view.tab.TabListener#onTabSwitch(android.view.View, int)
     */
    @Override
    public void onTabSwitch(View tabView, int tabIndex) {

    }

    /* (non Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // popBackStack returns false when the current tab has nothing to pop, and only then does
        // the activity's own back handling run.
        if (!tabView.popBackStack()) {
            onBack();
        }
    }
}
