/*
 * Holds a tracker's list of TrackerOption choices together with a single TrackerAnswer.
 * TrackerChartResponse uses the same option type but a list of answers.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.tracker.TrackerAnswer;
import com.lanvitia.cfl.model.tracker.TrackerOption;

import java.util.List;

public class TrackerResponse extends APIResponse {

    private List<TrackerOption> trackerOptions;

    private TrackerAnswer answer;

    public List<TrackerOption> getTrackerOptions() {
        return trackerOptions;
    }

    public void setTrackerOptions(List<TrackerOption> trackerOptions) {
        this.trackerOptions = trackerOptions;
    }

    public TrackerAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(TrackerAnswer answer) {
        this.answer = answer;
    }
}
