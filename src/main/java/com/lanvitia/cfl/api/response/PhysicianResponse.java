/*
 * Response wrapper exposing the Physician object read from the physician key of an API reply.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.Physician;

public class PhysicianResponse extends APIResponse {

    private Physician physician;

    public Physician getPhysician() {
        return physician;
    }

    public void setPhysician(Physician physician) {
        this.physician = physician;
    }
}
