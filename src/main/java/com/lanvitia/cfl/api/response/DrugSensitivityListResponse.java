/*
 * Response wrapper for a list of DrugSensitivity entries. The list stays null unless the reply
 * supplies a sensitivities key, so check it before iterating.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.DrugSensitivity;

import java.util.List;

public class DrugSensitivityListResponse extends APIResponse {

    private List<DrugSensitivity> sensitivities;

    public List<DrugSensitivity> getSensitivities() {
        return sensitivities;
    }

    public void setSensitivities(List<DrugSensitivity> sensitivities) {
        this.sensitivities = sensitivities;
    }
}
