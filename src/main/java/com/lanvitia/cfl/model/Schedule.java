/*
 * Holds a date range, an interval and the list of Timings for a schedule. The date setters pass
 * their input through MyDateUtils.normalizeDate, and getTimings creates the list on first use.
 * copyFrom builds a copy that holds new Timing objects.
 */
package com.lanvitia.cfl.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanvitia.cfl.util.MyDateUtils;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties({"created_date", "updated_date"})
public class Schedule extends Model {
    private String startDate;

    private String endDate;

    private String interval;

    private List<Timing> timings;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = MyDateUtils.normalizeDate(startDate);
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = MyDateUtils.normalizeDate(endDate);
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    // Creates an empty list on the first call, so callers get a list they can add to instead of
    // null.
    public List<Timing> getTimings() {
        if (timings == null) {
            timings = new ArrayList<Timing>();
        }
        return timings;
    }

    public void setTimings(List<Timing> timings) {
        this.timings = timings;
    }

    // Takes startDate and endDate exactly as stored in data, without running normalizeDate again.
    public void copyFrom(Schedule data) {

        setId(data.getId());
        setUserId(data.getUserId());

        this.startDate = data.startDate;
        this.endDate = data.endDate;
        this.interval = data.interval;
        this.timings = new ArrayList<Timing>();

        // Reading through getTimings gives data an empty list if it had none. Each Timing is
        // copied into a new object, so later changes to a Timing in data leave this copy
        // unchanged.
        List<Timing> ots = data.getTimings();
        for (Timing ot: ots) {
            Timing t  = new Timing();
            t.copyFrom(ot);
            this.timings.add(t);
        }
    }
}
