/*
 * Levels fall as the reading rises: below 275 gives 6, below 450 gives 3, and higher gives 2;
 * Fev1Threshold inherits these levels.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class PefThreshold extends Threshold {

    private static final float[] THRESHOLDS = { 275, 450, Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }

    @Override
    public int[] getLevels() {
        return new int[] { 6, 3, 2 };
    }
}
