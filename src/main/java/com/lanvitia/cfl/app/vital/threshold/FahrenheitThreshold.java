/*
 * Grades a reading as level 2 below 99, as 3 from 99 to below 102, and as 6 from 102 up.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class FahrenheitThreshold extends Threshold {
    private static final float[] THRESHOLDS = { 99, 102, Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }

    @Override
    public int[] getLevels() {
        return new int[] { 2, 3, 6 };
    }
}
