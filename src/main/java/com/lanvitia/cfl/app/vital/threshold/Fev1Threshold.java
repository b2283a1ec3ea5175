/*
 * Reuses PefThreshold's levels 6, 3 and 2 with the bounds 50 and 80, so 60 gives level 3.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class Fev1Threshold extends PefThreshold {

    private static final float[] THRESHOLDS = { 50, 80, Float.MAX_VALUE };

    @Override
    public float[] getThresholds() {
        return THRESHOLDS;
    }
}
