/*
 * Plain holder for one invitation, with the id and userId inherited from Model. Its role is a
 * CircleRole held by reference and null until set; type and name are free strings.
 */
package com.lanvitia.cfl.model;

/**
 * An invitation into a care circle: how it was sent (type, e.g. "email"), the invitee's name and
 * the role offered.
 */
public class CircleInvitation extends Model {

    private String type;
    private String name;
    private CircleRole role;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CircleRole getRole() {
        return role;
    }

    public void setRole(CircleRole role) {
        this.role = role;
    }
}
