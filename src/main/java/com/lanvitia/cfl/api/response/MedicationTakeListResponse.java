/*
 * Response wrapper for a list of MedicationTake entries read from the medicationTakes key; the
 * list is null when the key is absent.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.MedicationTake;

import java.util.List;

public class MedicationTakeListResponse extends APIResponse {

    private List<MedicationTake> medicationTakes;

    public List<MedicationTake> getMedicationTakes() {
        return medicationTakes;
    }

    public void setMedicationTakes(List<MedicationTake> medicationTakes) {
        this.medicationTakes = medicationTakes;
    }
}
