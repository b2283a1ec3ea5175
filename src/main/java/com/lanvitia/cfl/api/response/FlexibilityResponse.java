/*
 * Response wrapper carrying one Flexibility exercise record parsed from the flexibility key of an
 * API reply.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.exercise.Flexibility;

public class FlexibilityResponse extends APIResponse {

    private Flexibility flexibility;

    public Flexibility getFlexibility() {
        return flexibility;
    }

    public void setFlexibility(Flexibility flexibility) {
        this.flexibility = flexibility;
    }
}
