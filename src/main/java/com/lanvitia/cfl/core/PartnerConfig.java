/*
 * Mutable holder for one drawable resource id, filled in by PartnerFactory.
 */
package com.lanvitia.cfl.core;

public class PartnerConfig {

    public int imageResourceId;

}
