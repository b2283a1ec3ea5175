/*
 * Defines the balance category of Exercise: its localized title, its icon, the threshold that
 * turns time into a level, and the preference key for its goal. It also gives the list of balance
 * activity names, read from system options when they are set and from built-in strings otherwise.
 */
package com.lanvitia.cfl.app.exercise.module;

import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.response.BalanceResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.exercise.threshold.EnduranceThreshold;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.manager.SystemOptionManager;

public class BalanceExercise extends Exercise<BalanceResponse> {

    @Override
    public String getTitle() {
        return CFLApp.getStr(R.string.balance);
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_balance;
    }

    @Override
    public Threshold getThreshold() {
        // A new EnduranceThreshold is built on each call, so balance levels are graded on the same
        // scale as endurance and flexibility.
        return new EnduranceThreshold();
    }

    @Override
    public String[] getActivityTypes() {
        String subtypes = SystemOptionManager.getSystemOption().getBalanceActivities();
        // A non-empty option string is split on newlines, one activity per line. String.split
        // drops trailing empty strings, so "A\nB\n" gives two names, while a blank line in the
        // middle stays as an empty name.
        if (!TextUtils.isEmpty(subtypes)) {
            return subtypes.split("\n");
        }
        // The nine built-in names start with the category title itself and end with the generic
        // other label.
        String[] types = {
                CFLApp.getStr(R.string.balance), CFLApp.getStr(R.string.standing_on_one_foot),
                CFLApp.getStr(R.string.heeltotoe_walk), CFLApp.getStr(R.string.tai_chi),
                CFLApp.getStr(R.string.balance_walk), CFLApp.getStr(R.string.back_leg_raises),
                CFLApp.getStr(R.string.side_leg_raises), CFLApp.getStr(R.string.wii_fit_balance_board),
                CFLApp.getStr(R.string.account_setup_incoming_other_label)
        };
        return types;
    }

    @Override
    public String getGoalKey() {
        return "com.lanvitia.cfl.PREF_GOAL_BALANCE";
    }
}
