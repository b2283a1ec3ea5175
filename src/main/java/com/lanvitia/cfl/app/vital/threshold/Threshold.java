/*
 * Turns a reading into a level by pairing each bound with the level at the same index; subclasses
 * supply bounds through getThresholds and may supply levels through getLevels.
 */
package com.lanvitia.cfl.app.vital.threshold;

public class Threshold {

    public int getLevel(float value) {
        float[] thresholds = getThresholds();
        int[] levels = getLevels();
        for (int i = 0; i < thresholds.length; i++) {
            // The first bound above the value wins, so bounds must ascend and levels must be no
            // shorter than bounds; NaN, Float.MAX_VALUE and infinity fail every test and get 0.
            if (value < thresholds[i]) {
                return levels[i];
            }
        }
        return 0;
    }

    public float[] getThresholds() {
        return new float[] {};
    }

    public int[] getLevels() {
        return new int[] { 1, 2, 3, 4, 5, 6 };
    }
}
