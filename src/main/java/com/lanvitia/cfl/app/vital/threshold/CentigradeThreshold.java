/*
 * Grades a reading as level 2 below 37.2, as 3 from 37.2 to below 38.9, and as 6 from 38.9 up.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class CentigradeThreshold extends Threshold {
    private static final float[] THRESHOLDS = {
            37.2f, 38.9f, Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }

    @Override
    public int[] getLevels() {
        return new int[] { 2, 3, 6 };
    }
}
