/*
 * Serves as the common base for exercise categories. Subclasses supply the title, icon, level
 * threshold, activity names and goal key, and the base uses the title as the lookup key into
 * ExerciseManager for the last reading and the running totals. Readings are pulled out of API
 * responses by calling getters whose names are built from the title. Adding or deleting readings
 * changes both the category's total and the combined total across all categories, and getLevel
 * grades the category's total time through its threshold.
 */
package com.lanvitia.cfl.app.exercise.module;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.response.ExerciseListResponse;
import com.lanvitia.cfl.api.response.ExerciseUpdateResponse;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.manager.ExerciseManager;
import com.lanvitia.cfl.model.ExerciseTotal;
import com.lanvitia.cfl.model.exercise.BaseExercise;
import com.lanvitia.cfl.util.MyDateUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Exercise<T> {

    /**
     * Maps level numbers 0 through 6 to their drawables, filled once when the class loads.
     */
    private static Map<Integer, Integer> map = new HashMap<Integer, Integer>();

    static {
        map.put(0, R.drawable.vital_level_0);
        map.put(1, R.drawable.vital_level_1);
        map.put(2, R.drawable.vital_level_2);
        map.put(3, R.drawable.vital_level_3);
        map.put(4, R.drawable.vital_level_4);
        map.put(5, R.drawable.vital_level_5);
        map.put(6, R.drawable.vital_level_6);
    }

    public abstract String getTitle();

    public String getAbbrTitle() {
        return getTitle();
    }

    public abstract int getIconId();

    /**
     * The last reading and the totals are looked up in ExerciseManager by this category's title.
     */
    public BaseExercise getLastReading() {
        return ExerciseManager.getLastReading(this.getTitle());
    }

    public ExerciseTotal getTotal() {
        return ExerciseManager.getTotal(this.getTitle());
    }

    @SuppressWarnings("unchecked")
    public List<? extends BaseExercise> getReadings(ExerciseListResponse response) {
        try {
            // Finds a getter whose name is "get", then the title, then "s": a title of "Balance"
            // calls getBalances. Any of the three reflection failures is printed, and an empty
            // list is returned instead.
            Method method = ExerciseListResponse.class.getMethod("get" + getTitle() + "s");
            return (List<? extends BaseExercise>) method.invoke(response);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return new ArrayList<BaseExercise>();
    }

    public void setLastReading(BaseExercise reading) {
        ExerciseManager.setLastReading(this.getTitle(), reading);
    }

    /**
     * A null reading is ignored. Otherwise its time and repetitions are added to this category's
     * total and to the combined total, changing those objects in place.
     */
    public void addToTotal(BaseExercise reading) {
        if (null != reading) {
            ExerciseTotal total = getTotal();
            total.setTime(total.getTime() + reading.getTime());
            total.setRepetition(total.getRepetition() + reading.getRepetition());

            ExerciseTotal totalTotal = ExerciseManager.getTotalTotal();
            totalTotal.setTime(totalTotal.getTime() + reading.getTime());
            totalTotal.setRepetition(totalTotal.getRepetition() + reading.getRepetition());
        }
    }

    public BaseExercise getResponseReading(ExerciseUpdateResponse response) {
        try {
            // Uses the same reflection scheme without the plural, so a title of "Strength" calls
            // getStrength. On failure this returns null rather than throwing.
            Method method = ExerciseUpdateResponse.class.getMethod("get" + getTitle());
            return (BaseExercise) method.invoke(response);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteReadings(List<BaseExercise> models) {
        ExerciseTotal total = getTotal();
        ExerciseTotal totalTotal = ExerciseManager.getTotalTotal();

        Date today = MyDateUtils.getOffsetDate(5, 0);
        // only readings not before today are part of the totals
        for (BaseExercise model : models) {
            // A reading counts when the cutoff is not after its creation date, meaning it was made
            // at or after the cutoff. Its time and repetitions are then subtracted from both
            // totals, and older readings leave the totals unchanged.
            if (!today.after(model.getCreatedDate())) {
                total.setTime(total.getTime() - model.getTime());
                total.setRepetition(total.getRepetition() + (-model.getRepetition()));
                totalTotal.setTime(totalTotal.getTime() - model.getTime());
                totalTotal.setRepetition(totalTotal.getRepetition() - model.getRepetition());
            }
        }
    }

    public int getLevel() {
        ExerciseTotal total = getTotal();

        int time = 0;
        // With no total, the threshold is asked for the level of a time of 0.
        if (null != total) {
            time = total.getTime();
        }

        return getThreshold().getLevel(time);
    }

    public static int getLevelDrawableId(int level) {
        // A level outside 0 to 6 has no entry, and unboxing the null result throws
        // NullPointerException.
        return map.get(level);
    }

    public abstract Threshold getThreshold();

    public abstract String[] getActivityTypes();

    public abstract String getGoalKey();
}
