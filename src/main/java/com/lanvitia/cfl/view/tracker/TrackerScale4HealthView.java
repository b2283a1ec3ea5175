/*
 * Four-button scale tracker view whose buttons map to the health labels in SCALES4_HEALTH and use
 * a dedicated layout.
 */
package com.lanvitia.cfl.view.tracker;

import android.content.Context;

import com.lanvitia.cfl.R;

public class TrackerScale4HealthView extends TrackerScale4View {

    public TrackerScale4HealthView(Context context) {
        super(context);
    }

    @Override
    protected String[] getScales() {
        return SCALES4_HEALTH;
    }

    @Override
    protected int getViewId() {
        return R.layout.view_tracker_scale_4_health;
    }

}
