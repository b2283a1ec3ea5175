/*
 * Represents the overall exercise category. Its total is ExerciseManager's combined total instead
 * of a per-title one, so the inherited getLevel grades time summed across all categories. It has
 * no activity names and no goal key.
 */
package com.lanvitia.cfl.app.exercise.module;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.exercise.threshold.EnduranceThreshold;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.manager.ExerciseManager;
import com.lanvitia.cfl.model.ExerciseTotal;
import com.lanvitia.cfl.model.exercise.BaseExercise;

public class TotalExercise extends Exercise<BaseExercise> {

    @Override
    public String getTitle() {
        return CFLApp.getStr(R.string.total);
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_exercise_total;
    }

    @Override
    public ExerciseTotal getTotal() {
        return ExerciseManager.getTotalTotal();
    }

    @Override
    public Threshold getThreshold() {
        return new EnduranceThreshold();
    }

    @Override
    public String[] getActivityTypes() {
        // The total has no activity choices, so callers receive an empty array rather than null.
        return new String[0];
    }

    @Override
    public String getGoalKey() {
        return null;
    }
}
