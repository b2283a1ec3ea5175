/*
 * Grades a reading as 0 below 1, as 2 below 4, as 3 below 7, and as 6 from 7 up.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class PainThreshold extends Threshold {
    private static final float[] THRESHOLDS = { 1, 4, 7, Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }

    @Override
    public int[] getLevels() {
        return new int[] { 0, 2, 3, 6 };
    }
}
