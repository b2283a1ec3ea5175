/*
 * Defines the endurance category of Exercise, giving its title, icon, level threshold and goal
 * preference key. It also supplies the activity names a user can pick. An administrator-set option
 * string takes precedence, and built-in localized strings are used when that option is empty or
 * null.
 */
package com.lanvitia.cfl.app.exercise.module;

import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.response.EnduranceResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.exercise.threshold.EnduranceThreshold;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.manager.SystemOptionManager;

public class EnduranceExercise extends Exercise<EnduranceResponse> {

    @Override
    public String getTitle() {
        return CFLApp.getStr(R.string.endurance);
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_endurance;
    }

    @Override
    public Threshold getThreshold() {
        // The threshold object is created fresh on every call, and the same class grades balance
        // and flexibility too.
        return new EnduranceThreshold();
    }

    @Override
    public String[] getActivityTypes() {
        String subtypes = SystemOptionManager.getSystemOption().getEnduranceActivities();
        // TextUtils.isEmpty treats null and "" alike, so either falls through to the built-in
        // list. Otherwise each newline-separated line becomes one name, with trailing empty lines
        // dropped by String.split.
        if (!TextUtils.isEmpty(subtypes)) {
            return subtypes.split("\n");
        }
        // There are sixteen fallback names, beginning with the category title and ending with the
        // other label. Their order is the order in which the array is returned.
        String[] types = {
                CFLApp.getStr(R.string.endurance), CFLApp.getStr(R.string.walking),
                CFLApp.getStr(R.string.running), CFLApp.getStr(R.string.swimming),
                CFLApp.getStr(R.string.biking), CFLApp.getStr(R.string.tennis),
                CFLApp.getStr(R.string.basketball), CFLApp.getStr(R.string.dancing),
                CFLApp.getStr(R.string.gardening_mowing_raking),
                CFLApp.getStr(R.string.cycling_on_a_stationary_bicycle),
                CFLApp.getStr(R.string.floors_climbed),
                CFLApp.getStr(R.string.pushups), CFLApp.getStr(R.string.situps),
                CFLApp.getStr(R.string.elliptical),
                CFLApp.getStr(R.string.wii_fit_balance_board),
                CFLApp.getStr(R.string.account_setup_incoming_other_label)
        };
        return types;
    }

    @Override
    public String getGoalKey() {
        return "com.lanvitia.cfl.PREF_GOAL_ENDURANCE";
    }
}
