/*
 * Plain holder for one reminder's amount and unit. For example, reminderTime 15 with
 * reminderInterval "minutes" means fifteen minutes. The amount starts at 0 and the unit is null.
 */
package com.lanvitia.cfl.model;

/**
 * A reminder before a calendar event: reminderTime units of reminderInterval (e.g. "minutes").
 */
public class EventReminder {

    private int reminderTime;
    private String reminderInterval;

    public int getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(int reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getReminderInterval() {
        return reminderInterval;
    }

    public void setReminderInterval(String reminderInterval) {
        this.reminderInterval = reminderInterval;
    }
}
