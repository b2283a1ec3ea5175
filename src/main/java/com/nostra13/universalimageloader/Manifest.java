/*
 * Android permission names held as string constants, letting callers refer to a field rather than
 * retyping the literal.
 */
package com.nostra13.universalimageloader;

public final class Manifest {
  /**
   * Compile-time constants: referencing classes inline each literal, so a changed value reaches
   * them only after they are recompiled.
   */
  public static final class permission {
    public static final String DELETE_MESSAGES="com.lanvitia.cfl.k9.permission.DELETE_MESSAGES"
;
    public static final String READ_MESSAGES="com.lanvitia.cfl.k9.permission.READ_MESSAGES"
;
    public static final String REMOTE_CONTROL="com.lanvitia.cfl.k9.permission.REMOTE_CONTROL"
;
    public static final String READ_ATTACHMENT="com.lanvitia.cfl.k9.permission.READ_ATTACHMENT"
;
    public static final String C2D_MESSAGE="com.lanvitia.cfl.permission.C2D_MESSAGE"
;
    public static final String RECEIVE_ADM_MESSAGE="com.lanvitia.cfl.permission.RECEIVE_ADM_MESSAGE"
;
  }
}
