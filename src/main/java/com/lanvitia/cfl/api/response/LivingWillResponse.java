/*
 * Response wrapper for a LivingWill object. The annotation on the getter ties the property to the
 * snake_case living_will key instead of the Java field name.
 */
package com.lanvitia.cfl.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanvitia.cfl.model.LivingWill;

public class LivingWillResponse extends APIResponse {

    private LivingWill livingWill;

    @JsonProperty("living_will")
    public LivingWill getLivingWill() {
        return livingWill;
    }

    public void setLivingWill(LivingWill livingWill) {
        this.livingWill = livingWill;
    }
}
