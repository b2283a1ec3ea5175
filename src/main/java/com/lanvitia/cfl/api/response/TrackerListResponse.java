/*
 * Carries the trackers list only; the setter stores the caller's reference and the getter hands it
 * back unchanged.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.tracker.Tracker;
import java.util.List;

/**
 * Reply with a list of trackers; null when the key is missing.
 */
public class TrackerListResponse extends APIResponse {

    private List<Tracker> trackers;

    public List<Tracker> getTrackers() {
        return trackers;
    }

    public void setTrackers(List<Tracker> trackers) {
        this.trackers = trackers;
    }
}
