package com.lanvitia.cfl.app.exercise;

/**
 * Only flags the threshold delete screen as overall; it overrides nothing else.
 */
public class ExerciseOverallThresholdDeleteActivity extends ExerciseThresholdDeleteActivity {

	@Override
	boolean isOverall() {
		return true;
	}
}
