/*
 * Carries the health insurances list. The accessors are named getInsurances and setInsurances, and
 * the list is the caller's own reference, not a copy.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.HealthInsurance;
import java.util.List;

/**
 * Reply with a list of health insurances; null when the key is missing.
 */
public class HealthInsuranceListResponse extends APIResponse {

    private List<HealthInsurance> insurances;

    public List<HealthInsurance> getInsurances() {
        return insurances;
    }

    public void setInsurances(List<HealthInsurance> insurances) {
        this.insurances = insurances;
    }
}
