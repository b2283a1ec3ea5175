/*
 * Response wrapper carrying one HealthEvent read from the event key of an API reply.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.HealthEvent;

public class HealthEventResponse extends APIResponse {

    private HealthEvent event;

    public HealthEvent getEvent() {
        return event;
    }

    public void setEvent(HealthEvent event) {
        this.event = event;
    }
}
