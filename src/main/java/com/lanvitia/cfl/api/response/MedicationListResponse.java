package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.Medication;
import java.util.List;

/**
 * One page of a medication search. totalCount (JSON key total_count) is the number of matches
 * over all pages.
 */
public class MedicationListResponse extends APIResponse {

    /**
     * Holds only the current page, so its size can be smaller than totalCount.
     */
    private List<Medication> medications;
    /**
     * A primitive, so it reads 0 when never set; with 0 matches the page list may still be null
     * rather than empty.
     */
    private int totalCount;

    public List<Medication> getMedications() {
        return medications;
    }

    public void setMedications(List<Medication> medications) {
        this.medications = medications;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
