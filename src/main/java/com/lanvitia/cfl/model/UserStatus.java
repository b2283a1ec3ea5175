/*
 * Plain bean extending IndexableModel that stores whatever the setters are given, with no checks
 * and no defaults beyond Java's (false and null).
 */
package com.lanvitia.cfl.model;

import java.util.Date;

/**
 * One check-in or check-out of a user, with its message and time.
 */
public class UserStatus extends IndexableModel {

    /**
     * True for a check-in, false for a check-out (JSON key in).
     */
    private boolean in;
    private String message;
    /**
     * The setter keeps the caller's Date object itself, so later changes to that Date show here.
     */
    private Date createdDate;

    public boolean isIn() {
        return in;
    }

    public void setIn(boolean in) {
        this.in = in;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
