/*
 * Plain holder for an invitee's email and name. Both strings are null until set, and the email is
 * not checked.
 */
package com.lanvitia.cfl.model;

/**
 * Someone invited to a calendar event by email.
 */
public class EventContact {

    private String email;
    private String name;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
