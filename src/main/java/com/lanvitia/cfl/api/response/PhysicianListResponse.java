/*
 * Carries the physicians list beside the status fields; getPhysicians returns the stored reference
 * itself, not a copy.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.Physician;
import java.util.List;

/**
 * Reply with a list of physicians; null when the key is missing.
 */
public class PhysicianListResponse extends APIResponse {

    private List<Physician> physicians;

    public List<Physician> getPhysicians() {
        return physicians;
    }

    public void setPhysicians(List<Physician> physicians) {
        this.physicians = physicians;
    }
}
