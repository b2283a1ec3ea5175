/*
 * Carries the list of event types. The accessor is getTypes, not getEventTypes, so any code
 * matching on names must use that form.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.EventType;
import java.util.List;

/**
 * Reply with the event types (JSON key types); null when the key is missing.
 */
public class EventTypeListResponse extends APIResponse {

    private List<EventType> types;

    public List<EventType> getTypes() {
        return types;
    }

    public void setTypes(List<EventType> types) {
        this.types = types;
    }
}
