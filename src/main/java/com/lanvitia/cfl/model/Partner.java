/*
 * Carries only the partner's id, an int that stays 0 until set.
 */
package com.lanvitia.cfl.model;

/**
 * The partner organisation a user belongs to; PartnerFactory picks its settings by id.
 */
public class Partner {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
