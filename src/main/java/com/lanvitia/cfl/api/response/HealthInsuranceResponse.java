/*
 * Response wrapper exposing the HealthInsurance object read from the insurance key, next to the
 * inherited status and error fields.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.HealthInsurance;

public class HealthInsuranceResponse extends APIResponse {

    private HealthInsurance insurance;

    public HealthInsurance getInsurance() {
        return insurance;
    }

    public void setInsurance(HealthInsurance insurance) {
        this.insurance = insurance;
    }
}
