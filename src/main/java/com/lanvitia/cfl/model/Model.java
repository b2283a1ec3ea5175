/*
 * Supplies the id and owner id that the other models inherit, as plain int fields with getters and
 * setters.
 */
package com.lanvitia.cfl.model;

/**
 * The root of the models: the record's id and the id of the user it belongs to (JSON keys id and
 * user_id). Both are 0 until set. On User the two differ: id is the contact or record id and
 * userId the account id.
 */
public class Model {

    /**
     * An unset id looks the same as a real id of 0.
     */
    private int id;

    private int userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
