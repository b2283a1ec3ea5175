/*
 * Keeps the default levels 1 to 6, one per bound; for example 85 falls below 90, which gives level
 * 3.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class DiastolicThreshold extends Threshold {
    private static final float[] THRESHOLDS = { 60, 80, 90, 100, 110,
            Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }
}
