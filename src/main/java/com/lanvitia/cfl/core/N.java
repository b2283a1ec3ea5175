/*
 * Holds one string constant whose value equals its name.
 */
package com.lanvitia.cfl.core;

public class N {
    public static final String CONTACT_DELETED = "CONTACT_DELETED";
}
