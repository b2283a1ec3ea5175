/*
 * Response wrapper carrying one MedicationThreshold read from the threshold key of an API reply.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.MedicationThreshold;

public class MedicationThresholdResponse extends APIResponse {

    private MedicationThreshold threshold;

    public MedicationThreshold getThreshold() {
        return threshold;
    }

    public void setThreshold(MedicationThreshold threshold) {
        this.threshold = threshold;
    }
}
