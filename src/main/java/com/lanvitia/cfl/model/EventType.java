/*
 * Plain holder for an event kind's name and description, with the id and owner id inherited from
 * Model. Nothing here limits which names exist.
 */
package com.lanvitia.cfl.model;

/**
 * A kind of calendar or health event, which users may add to.
 */
public class EventType extends Model {

    private String name;
    private String description;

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
}
