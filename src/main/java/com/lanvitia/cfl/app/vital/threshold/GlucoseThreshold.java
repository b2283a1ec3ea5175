/*
 * Grades a reading into levels 1, 2, 4 and 6 by the bounds 90, 130 and 180; for example 130 gives
 * 4.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class GlucoseThreshold extends Threshold {
    private static final float[] THRESHOLDS = { 90, 130, 180, Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }

    @Override
    public int[] getLevels() {
        return new int[] { 1, 2, 4, 6 };
    }
}
