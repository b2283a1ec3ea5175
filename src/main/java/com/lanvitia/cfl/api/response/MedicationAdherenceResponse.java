/*
 * Reports medication adherence as two counts, scheduled and taken. Both stay 0 when the reply
 * omits them, so a ratio of taken to scheduled must guard against 0.
 */
package com.lanvitia.cfl.api.response;

public class MedicationAdherenceResponse extends APIResponse {

    private int scheduled;

    private int taken;

    public int getScheduled() {
        return scheduled;
    }

    public void setScheduled(int scheduled) {
        this.scheduled = scheduled;
    }

    public int getTaken() {
        return taken;
    }

    public void setTaken(int taken) {
        this.taken = taken;
    }
}
