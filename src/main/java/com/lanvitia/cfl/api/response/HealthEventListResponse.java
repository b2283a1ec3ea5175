/*
 * Response wrapper for a list of HealthEvent entries read from the events key; the list is null
 * when the key is absent.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.HealthEvent;

import java.util.List;

public class HealthEventListResponse extends APIResponse {

    private List<HealthEvent> events;

    public List<HealthEvent> getEvents() {
        return events;
    }

    public void setEvents(List<HealthEvent> events) {
        this.events = events;
    }
}
