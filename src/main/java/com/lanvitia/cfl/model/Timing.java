/*
 * Holds one scheduled time as date text, time text and a taken flag; copyFrom copies another
 * timing into this one.
 */
package com.lanvitia.cfl.model;

/**
 * One scheduled time of a medication or reminder. date is a weekday name such as "Monday" or
 * "First Monday", a date text, or "" for every day; time is "HH:mm".
 */
public class Timing extends Model {

    private String date;

    private String time;

    private boolean taken;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isTaken() {
        return taken;
    }

    public void setTaken(boolean taken) {
        this.taken = taken;
    }

    /**
     * Copies id, user id and every field from other, which must not be null.
     */
    public void copyFrom(Timing other) {
        setId(other.getId());
        setUserId(other.getUserId());
        // Every field is overwritten, taken included, so copying from a timing marked taken marks
        // this one taken too.
        this.date = other.date;
        this.time = other.time;
        this.taken = other.taken;
    }
}
