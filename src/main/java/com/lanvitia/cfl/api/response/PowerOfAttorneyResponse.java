/*
 * Response wrapper for a PowerOfAttorney object. The annotation on the getter ties the property to
 * the snake_case power_of_attorney key instead of the Java field name.
 */
package com.lanvitia.cfl.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanvitia.cfl.model.PowerOfAttorney;

public class PowerOfAttorneyResponse extends APIResponse{

    private PowerOfAttorney powerOfAttorney;

    @JsonProperty("power_of_attorney")
    public PowerOfAttorney getPowerOfAttorney() {
        return powerOfAttorney;
    }

    public void setPowerOfAttorney(PowerOfAttorney powerOfAttorney) {
        this.powerOfAttorney = powerOfAttorney;
    }
}
