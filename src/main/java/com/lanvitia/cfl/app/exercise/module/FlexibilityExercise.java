/*
 * Defines the flexibility category of Exercise: its title, icon, the shared endurance-style
 * threshold and its goal preference key. It also supplies the flexibility activity names. These
 * come from the system option when that holds any text and from built-in localized strings
 * otherwise.
 */
package com.lanvitia.cfl.app.exercise.module;

import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.response.FlexibilityResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.exercise.threshold.EnduranceThreshold;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.manager.SystemOptionManager;

public class FlexibilityExercise extends Exercise<FlexibilityResponse> {

    @Override
    public String getTitle() {
        return CFLApp.getStr(R.string.flexibility);
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_flexibility;
    }

    @Override
    public Threshold getThreshold() {
        // Flexibility levels come from a newly built EnduranceThreshold, the same class balance
        // and endurance use.
        return new EnduranceThreshold();
    }

    @Override
    public String[] getActivityTypes() {
        String subtypes = SystemOptionManager.getSystemOption().getFlexibilityActivities();
        // Each line of a non-empty option string becomes one activity name. Blank lines inside the
        // string survive as empty names, but trailing ones are dropped by String.split.
        if (!TextUtils.isEmpty(subtypes)) {
            return subtypes.split("\n");
        }
        // The eighteen built-in names begin with the category title, list the stretch and movement
        // types, and end with the balance-board entry and the other label.
        String[] types = {
                CFLApp.getStr(R.string.flexibility),CFLApp.getStr(R.string.lunges),
                CFLApp.getStr(R.string.calf_stretch),CFLApp.getStr(R.string.yoga),
                CFLApp.getStr(R.string.neck_stretch),CFLApp.getStr(R.string.shoulder_stretch),
                CFLApp.getStr(R.string.shoulder_and_upper_arm_stretch),
                CFLApp.getStr(R.string.shoulder_and_upper_arm_raise),
                CFLApp.getStr(R.string.upper_body_stretch),CFLApp.getStr(R.string.chest_stretch),
                CFLApp.getStr(R.string.back_stretch),CFLApp.getStr(R.string.ankle_stretch),
                CFLApp.getStr(R.string.back_of_leg_stretch),CFLApp.getStr(R.string.thigh_stretch),
                CFLApp.getStr(R.string.hip_stretch),CFLApp.getStr(R.string.lower_back_stretch),
                CFLApp.getStr(R.string.wii_fit_balance_board),
                CFLApp.getStr(R.string.account_setup_incoming_other_label)
        };
        return types;
    }

    @Override
    public String getGoalKey() {
        return "com.lanvitia.cfl.PREF_GOAL_FLEXIBILITY";
    }
}
