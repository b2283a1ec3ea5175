/*
 * Holds the app's custom permission names as compile-time String constants, grouped in the nested
 * permission class, so code refers to each permission by field instead of repeating the literal
 * text.
 */
package com.lanvitia.cfl;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.lanvitia.cfl.permission.C2D_MESSAGE";
        public static final java.lang.String DELETE_MESSAGES="com.lanvitia.cfl.k9.permission.DELETE_MESSAGES";
        public static final java.lang.String READ_ATTACHMENT="com.lanvitia.cfl.k9.permission.READ_ATTACHMENT";
        public static final java.lang.String READ_MESSAGES="com.lanvitia.cfl.k9.permission.READ_MESSAGES";
        public static final java.lang.String RECEIVE_ADM_MESSAGE="com.lanvitia.cfl.permission.RECEIVE_ADM_MESSAGE";
        public static final java.lang.String REMOTE_CONTROL="com.lanvitia.cfl.k9.permission.REMOTE_CONTROL";
    }
}
