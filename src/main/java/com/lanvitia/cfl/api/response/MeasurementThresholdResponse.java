/*
 * Response wrapper for one MeasurementThreshold read from the threshold key; the list response
 * carries many of the same type.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.vital.MeasurementThreshold;

public class MeasurementThresholdResponse extends APIResponse {

    private MeasurementThreshold threshold;

    public MeasurementThreshold getThreshold() {
        return threshold;
    }

    public void setThreshold(MeasurementThreshold threshold) {
        this.threshold = threshold;
    }
}
