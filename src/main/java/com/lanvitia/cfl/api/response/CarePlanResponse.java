/*
 * Carries the care plans list on top of the status fields; the stored list is the caller's own
 * reference, with no copying.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.CarePlan;
import java.util.List;

/**
 * Reply with the care plans (JSON key care_plans); null when the key is missing.
 */
public class CarePlanResponse extends APIResponse {

    private List<CarePlan> carePlans;

    public List<CarePlan> getCarePlans() {
        return carePlans;
    }

    public void setCarePlans(List<CarePlan> carePlans) {
        this.carePlans = carePlans;
    }
}
