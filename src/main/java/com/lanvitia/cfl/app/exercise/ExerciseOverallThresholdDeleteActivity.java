package com.lanvitia.cfl.app.exercise;

/**
 * Only flags the threshold screen as overall; it overrides nothing else.
 */
public class ExerciseOverallThresholdDeleteActivity extends ExerciseThresholdActivity {

	@Override
	boolean isOverall() {
		return true;
	}
}
