/*
 * Grades a reading as level 2 below 200, as 4 from 200 to below 240, and as 6 from 240 up.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class CholesterolThreshold extends Threshold {
    private static final float[] THRESHOLDS = { 200, 240, Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }

    @Override
    public int[] getLevels() {
        return new int[] { 2, 4, 6 };
    }
}
