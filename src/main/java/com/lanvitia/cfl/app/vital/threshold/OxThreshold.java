/*
 * Levels fall as the reading rises: below 90 gives 6, below 96 gives 3, and 96 or more gives 2.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class OxThreshold extends Threshold {
    private static final float[] THRESHOLDS = { 90, 96, Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }

    @Override
    public int[] getLevels() {
        return new int[] { 6, 3, 2 };
    }
}
