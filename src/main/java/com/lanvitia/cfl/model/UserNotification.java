/*
 * Holds a schedule plus three flags for delivery by notification, SMS and email. getSchedule
 * creates the schedule lazily, and copyFrom gives each copy its own Schedule.
 */
package com.lanvitia.cfl.model;

/**
 * A reminder or check-in schedule and the channels it is sent through.
 */
public class UserNotification extends Model {

    private Schedule schedule;

    private boolean notification;

    private boolean sms;

    private boolean email;

    /**
     * Creates an empty Schedule on first access, so this never returns null.
     */
    public Schedule getSchedule() {
        if (schedule == null) {
            schedule = new Schedule();
        }
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    /**
     * Copies id, user id, the flags and a deep copy of the schedule from other, which must not be
     * null. A fresh Schedule replaces the old one, so edits to the copy leave other unchanged.
     */
    public void copyFrom(UserNotification other) {
        setId(other.getId());
        setUserId(other.getUserId());
        schedule = new Schedule();
        // Reads through other.getSchedule(), so when other has no schedule it gets an empty one
        // created as a side effect, and this copy then copies that empty schedule.
        schedule.copyFrom(other.getSchedule());
        // The three flags are independent, and all false is stored as is.
        notification = other.notification;
        sms = other.sms;
        email = other.email;
    }
}
