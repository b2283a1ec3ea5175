/*
 * Grades a reading into levels 1 to 4 by the bounds 18.5, 25 and 30; for example 24.9 gives 2 and
 * 25 gives 3.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class BmiThreshold extends Threshold {
    private static final float[] THRESHOLDS = { 18.5f, 25f, 30f,
            Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }

    @Override
    public int[] getLevels() {
        return new int[] { 1, 2, 3, 4 };
    }
}
