/*
 * Threshold list screen for overall exercise thresholds; it flags itself as overall and opens the
 * overall edit and delete screens instead of the base ones.
 */
package com.lanvitia.cfl.app.exercise;

public class ExerciseOverallThresholdActivity extends ExerciseThresholdActivity {

    @Override
    boolean isOverall() {
        return true;
    }
    
    @Override
    Class<?> getEditActivityClass() {
    	return ExerciseOverallThresholdEditActivity.class;
    }
    
    @Override
    Class<?> getDeleteActivityClass() {
    	return ExerciseOverallThresholdDeleteActivity.class;
    }
}
