/*
 * Carries a single event type, null until set; the getter returns the same object rather than a
 * copy.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.EventType;

/**
 * Reply with one event type (JSON key event_type); null when absent.
 */
public class EventTypeResponse extends APIResponse {

    private EventType eventType;

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }
}
