/*
 * Response wrapper for a list of UserMedication entries read from the userMedications key; the
 * list is null when the key is absent.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.UserMedication;

import java.util.List;

public class UserMedicationListResponse extends APIResponse {

    private List<UserMedication> userMedications;

    public List<UserMedication> getUserMedications() {
        return userMedications;
    }

    public void setUserMedications(List<UserMedication> userMedications) {
        this.userMedications = userMedications;
    }
}
