/*
 * Grades a reading into levels 1, 2, 4 and 6 by the bounds 5, 7.2 and 10; for example 7.2 gives 4.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class GlucoseMMOLThreshold extends Threshold {
    private static final float[] THRESHOLDS = { 5f, 7.2f, 10f,
            Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }

    @Override
    public int[] getLevels() {
        return new int[] { 1, 2, 4, 6 };
    }
}
