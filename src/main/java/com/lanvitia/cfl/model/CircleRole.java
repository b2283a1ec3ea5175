/*
 * Plain holder for a role name; unlike CircleInvitation it carries no id.
 */
package com.lanvitia.cfl.model;

/**
 * A role in a care circle, known by its name.
 */
public class CircleRole {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
