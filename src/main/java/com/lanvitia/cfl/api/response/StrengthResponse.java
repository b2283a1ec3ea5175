/*
 * Response wrapper carrying one Strength exercise record read from the strength key of an API
 * reply.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.exercise.Strength;

public class StrengthResponse extends APIResponse {

    private Strength strength;

    public Strength getStrength() {
        return strength;
    }

    public void setStrength(Strength strength) {
        this.strength = strength;
    }
}
