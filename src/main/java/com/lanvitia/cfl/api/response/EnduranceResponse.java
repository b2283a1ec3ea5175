/*
 * Response wrapper carrying one Endurance exercise record parsed from the endurance key of an API
 * reply.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.exercise.Endurance;

public class EnduranceResponse extends APIResponse {

    private Endurance endurance;

    public Endurance getEndurance() {
        return endurance;
    }

    public void setEndurance(Endurance endurance) {
        this.endurance = endurance;
    }
}
