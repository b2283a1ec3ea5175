/*
 * Gives level 0 for every reading: its only bound is Float.MAX_VALUE, and getLevel's fallback is
 * also 0.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class BlueThreshold extends Threshold {
    private static final float[] THRESHOLDS = { Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }

    @Override
    public int[] getLevels() {
        return new int[] { 0 };
    }
}
