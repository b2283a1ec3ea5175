/*
 * Pairs the events list with a single help manual object, each set separately.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.Event;
import com.lanvitia.cfl.model.HelpManual;
import java.util.List;

/**
 * Calendar events plus the help manual (JSON key help_manual). The events list is null when
 * its key is missing.
 */
public class EventListResponse extends APIResponse {

    private List<Event> events;
    /**
     * Null until set, independently of events, so a reply may carry events without a manual or a
     * manual without events.
     */
    private HelpManual helpManual;

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public HelpManual getHelpManual() {
        return helpManual;
    }

    public void setHelpManual(HelpManual helpManual) {
        this.helpManual = helpManual;
    }
}
