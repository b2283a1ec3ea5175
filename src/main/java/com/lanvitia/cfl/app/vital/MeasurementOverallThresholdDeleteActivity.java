/*
 * Threshold delete screen that reports itself as overall.
 */
package com.lanvitia.cfl.app.vital;

public class MeasurementOverallThresholdDeleteActivity extends MeasurementThresholdDeleteActivity {

	@Override
	boolean isOverall() { return true; }

}
