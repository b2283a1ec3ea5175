/*
 * Plain holder for one care plan's name, description and status. All three are strings that stay
 * null until set. It has no id and no behaviour of its own.
 */
package com.lanvitia.cfl.model;

/**
 * One care plan of a user.
 */
public class CarePlan {

    private String name;
    private String description;
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
