/*
 * Grades a reading as 4 below 40, as 2 from 40 to below 41, and as 6 from 41 up.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class PulsePressureThreshold extends Threshold {
    private static final float[] THRESHOLDS = { 40, 41, Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }

    @Override
    public int[] getLevels() {
        return new int[] { 4, 2, 6 };
    }
}
