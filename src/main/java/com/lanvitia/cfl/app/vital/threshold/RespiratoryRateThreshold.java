/*
 * Grades a reading as 6 below 12, as 2 from 12 to below 21, and as 3 from 21 up.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class RespiratoryRateThreshold extends Threshold {
    private static final float[] THRESHOLDS = { 12, 21, Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }

    @Override
    public int[] getLevels() {
        return new int[] { 6, 2, 3 };
    }
}
