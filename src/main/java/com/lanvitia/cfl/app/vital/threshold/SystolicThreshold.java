/*
 * Keeps the default levels 1 to 6, one per bound; for example 150 falls below 160, which gives
 * level 4.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class SystolicThreshold extends Threshold {
    private static final float[] THRESHOLDS = { 90, 120, 140, 160, 180,
            Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }
}
