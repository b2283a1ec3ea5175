/*
 * Response wrapper for a list of MeasurementThreshold settings. The getter annotation fixes the
 * JSON key as thresholds, stated explicitly though it equals the property name.
 */
package com.lanvitia.cfl.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanvitia.cfl.model.vital.MeasurementThreshold;

import java.util.List;

public class MeasurementThresholdListResponse extends APIResponse {

    private List<MeasurementThreshold> thresholds;

    @JsonProperty("thresholds")
    public List<MeasurementThreshold> getThresholds() {
        return thresholds;
    }

    public void setThresholds(List<MeasurementThreshold> thresholds) {
        this.thresholds = thresholds;
    }
}
