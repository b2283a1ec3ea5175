/*
 * Hosts the tracker screen as three tabs: edit, calendar and graph. userId and tracker are public
 * static fields that the fragments read, so they must be set before this activity is opened.
 */
package com.lanvitia.cfl.app.tracker;

import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.model.tracker.Tracker;
import com.lanvitia.cfl.view.tab.TabView;

import java.util.Date;

public class TrackerActivity extends CoreActivity {
    public static int userId;
    public static Tracker tracker;

    private TabView tabView;
    private TrackerEditFragment editFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker);
        tabView = new TabView(this);
        // A ViewException is only printed, and initialize still runs with whatever tabs were
        // added.
        try {
            editFragment = new TrackerEditFragment();
            tabView.addTab(R.id.tab_edit, R.id.tab_view_1, editFragment);
            tabView.addTab(R.id.tab_calendar, R.id.tab_view_2, new TrackerCalendarFragment());
            tabView.addTab(R.id.tab_graph, R.id.tab_view_3, new TrackerGraphFragment());
        } catch (ViewException e) {
            e.printStackTrace();
        }
        tabView.initialize();
    }

    /**
     * The pending date is set before switching, so the edit tab (index 0, the first one added) can
     * show that date when selected.
     */
    public void gotoEdit(Date date) {
        editFragment.setPendingDate(date);
        tabView.selectTabAtIndex(0);
    }

    @Override
    public void onBackPressed() {
        // Back first pops the tab's fragment back stack and only leaves the screen when there was
        // nothing to pop.
        if (!tabView.popBackStack()) {
            onBack();
        }
    }
}
