/*
 * Response wrapper carrying one UserMedication read from the userMedication key; the list response
 * carries many of the same type.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.UserMedication;

public class UserMedicationResponse extends APIResponse {

    private UserMedication userMedication;

    public UserMedication getUserMedication() {
        return userMedication;
    }

    public void setUserMedication(UserMedication userMedication) {
        this.userMedication = userMedication;
    }
}
