/*
 * Holds one calendar event as plain fields with getters and setters and no logic of its own. Each
 * flag is stored apart from the value beside it: recurFlag from recurType, reminderFlag from
 * reminders, inviteFlag from inviteOptions and contacts. Setting one never changes the other.
 * Booleans start false, circleId starts at 0, and every object field is null until set.
 */
package com.lanvitia.cfl.model;

import java.util.Date;
import java.util.List;

/**
 * A calendar event, possibly recurring, with its reminders and invitations.
 */
public class Event extends Model {

    private String name;
    /**
     * type and physician hold references to other model objects; the setters copy no data.
     */
    private EventType type;
    private Physician physician;
    private String description;
    private String details;
    /**
     * The Date objects are stored and returned as given, so changing one from outside also changes
     * this event.
     */
    private Date startDate;
    private Date endDate;
    private boolean rideNeeded;
    private boolean questToDoctor;
    private boolean firstVisit;
    private boolean recurFlag;
    /**
     * One of "Every Day", "Every Week", "Every 2 Week", "Every Month" and "Every Year".
     */
    private String recurType;
    /**
     * Independent of the reminders list; a true flag can sit beside a null list.
     */
    private boolean reminderFlag;
    private List<EventReminder> reminders;
    private boolean inviteFlag;
    /**
     * Made of the digits "1", "2" and "3", one for each way of inviting chosen.
     */
    private String inviteOptions;
    private List<EventContact> contacts;
    /**
     * A plain int that stays 0 until set, so an unset id looks the same as an id of 0.
     */
    private int circleId;
    /**
     * The location is kept as four separate strings, with no formatting or checking.
     */
    private String address;
    private String state;
    private String city;
    private String zipCode;
    /**
     * A free string; nothing here fills it in automatically.
     */
    private String createdBy;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public Physician getPhysician() {
        return physician;
    }

    public void setPhysician(Physician physician) {
        this.physician = physician;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isRideNeeded() {
        return rideNeeded;
    }

    public void setRideNeeded(boolean rideNeeded) {
        this.rideNeeded = rideNeeded;
    }

    public boolean isQuestToDoctor() {
        return questToDoctor;
    }

    public void setQuestToDoctor(boolean questToDoctor) {
        this.questToDoctor = questToDoctor;
    }

    public boolean isFirstVisit() {
        return firstVisit;
    }

    public void setFirstVisit(boolean firstVisit) {
        this.firstVisit = firstVisit;
    }

    public boolean isRecurFlag() {
        return recurFlag;
    }

    public void setRecurFlag(boolean recurFlag) {
        this.recurFlag = recurFlag;
    }

    public String getRecurType() {
        return recurType;
    }

    public void setRecurType(String recurType) {
        this.recurType = recurType;
    }

    public boolean isReminderFlag() {
        return reminderFlag;
    }

    public void setReminderFlag(boolean reminderFlag) {
        this.reminderFlag = reminderFlag;
    }

    public List<EventReminder> getReminders() {
        // Returns the stored list itself, or null if it was never set, so check for null before
        // iterating.
        return reminders;
    }

    public void setReminders(List<EventReminder> reminders) {
        this.reminders = reminders;
    }

    public boolean isInviteFlag() {
        return inviteFlag;
    }

    public void setInviteFlag(boolean inviteFlag) {
        this.inviteFlag = inviteFlag;
    }

    public String getInviteOptions() {
        return inviteOptions;
    }

    public void setInviteOptions(String inviteOptions) {
        this.inviteOptions = inviteOptions;
    }

    public List<EventContact> getContacts() {
        // Same as reminders: the stored list itself, or null.
        return contacts;
    }

    public void setContacts(List<EventContact> contacts) {
        this.contacts = contacts;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
}
