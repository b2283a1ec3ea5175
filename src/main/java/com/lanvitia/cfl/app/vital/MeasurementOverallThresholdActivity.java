/*
 * Marks the threshold screen as overall and sends edit and delete actions to the overall-specific
 * threshold activities.
 */
package com.lanvitia.cfl.app.vital;

public class MeasurementOverallThresholdActivity extends MeasurementThresholdActivity {

	@Override
	boolean isOverall() { return true; }

	@Override
	Class<?> getEditActivityClass() { return MeasurementOverallThresholdEditActivity.class; }

	@Override
	Class<?> getDeleteActivityClass() { return MeasurementOverallThresholdDeleteActivity.class; }


}
