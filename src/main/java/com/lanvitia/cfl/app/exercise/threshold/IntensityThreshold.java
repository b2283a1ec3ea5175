/*
 * Returns a shared static array of three ascending boundary values, ending at Float.MAX_VALUE, and
 * a fresh three-entry level array for Threshold.
 */
package com.lanvitia.cfl.app.exercise.threshold;

import com.lanvitia.cfl.app.vital.threshold.Threshold;

public class IntensityThreshold extends Threshold {

    private static float[] THRESHOLDS = new float[]{1, 2, Float.MAX_VALUE};

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }

    @Override
    public int[] getLevels() {
        return new int[]{5, 4, 2};
    }
}
