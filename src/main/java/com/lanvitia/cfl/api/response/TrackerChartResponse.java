/*
 * Holds a tracker's list of TrackerOption choices and a list of TrackerAnswer entries, where
 * TrackerResponse holds only one answer. Both lists stay null unless the reply supplies them.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.tracker.TrackerAnswer;
import com.lanvitia.cfl.model.tracker.TrackerOption;

import java.util.List;

public class TrackerChartResponse extends APIResponse {

    private List<TrackerOption> trackerOptions;

    private List<TrackerAnswer> answers;

    public List<TrackerOption> getTrackerOptions() {
        return trackerOptions;
    }

    public void setTrackerOptions(List<TrackerOption> trackerOptions) {
        this.trackerOptions = trackerOptions;
    }

    public List<TrackerAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<TrackerAnswer> answers) {
        this.answers = answers;
    }
}
