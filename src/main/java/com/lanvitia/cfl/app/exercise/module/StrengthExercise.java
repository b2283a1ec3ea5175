/*
 * Defines the strength category of Exercise: title, icon, goal preference key and activity names,
 * with system options taking precedence over built-in names. Unlike balance, endurance and
 * flexibility, it grades levels with StrengthThreshold.
 */
package com.lanvitia.cfl.app.exercise.module;

import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.response.StrengthResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.exercise.threshold.StrengthThreshold;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.manager.SystemOptionManager;

public class StrengthExercise extends Exercise<StrengthResponse> {

    @Override
    public String getTitle() {
        return CFLApp.getStr(R.string.strength);
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_strength;
    }

    @Override
    public Threshold getThreshold() {
        // A new StrengthThreshold on every call is the only threshold here that differs from the
        // other categories shown.
        return new StrengthThreshold();
    }

    @Override
    public String[] getActivityTypes() {
        String subtypes = SystemOptionManager.getSystemOption().getStrengthActivities();
        // An option string with content is returned as its newline-separated lines, with trailing
        // empty lines removed by String.split.
        if (!TextUtils.isEmpty(subtypes)) {
            return subtypes.split("\n");
        }
        // The fifteen fallback names open with the category title and close with the generic other
        // label. The balance-board entry appears in every category's fallback list.
        String[] types = {
                CFLApp.getStr(R.string.strength), CFLApp.getStr(R.string.lifting_weights),
                CFLApp.getStr(R.string.burpee), CFLApp.getStr(R.string.using_resistance_band),
                CFLApp.getStr(R.string.wrist_curls), CFLApp.getStr(R.string.arm_curls),
                CFLApp.getStr(R.string.side_arm_raises), CFLApp.getStr(R.string.elbow_extensions),
                CFLApp.getStr(R.string.chair_dips), CFLApp.getStr(R.string.back_leg_raises),
                CFLApp.getStr(R.string.knee_curls), CFLApp.getStr(R.string.leg_straightening_exercises),
                CFLApp.getStr(R.string.toe_stands), CFLApp.getStr(R.string.wii_fit_balance_board),
                CFLApp.getStr(R.string.account_setup_incoming_other_label)
        };
        return types;
    }

    @Override
    public String getGoalKey() {
        return "com.lanvitia.cfl.PREF_GOAL_STRENGTH";
    }
}
