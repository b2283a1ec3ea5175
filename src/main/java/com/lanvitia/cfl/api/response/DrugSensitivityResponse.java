/*
 * Response wrapper for one DrugSensitivity read from the sensitivity key; the list response
 * carries many of the same type.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.DrugSensitivity;

public class DrugSensitivityResponse extends APIResponse {

    private DrugSensitivity sensitivity;

    public DrugSensitivity getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(DrugSensitivity sensitivity) {
        this.sensitivity = sensitivity;
    }
}
