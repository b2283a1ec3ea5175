/*
 * Behaves exactly like None in every operation and differs only in the name it reports, "apg"
 * instead of "none".
 */
package com.lanvitia.cfl.k9.crypto;

/**
 * The APG provider. Nothing in the app asks for encryption, and talking to the APG app is not part
 * of this package, so it works as None under its own name.
 */
public class Apg extends None {

    /**
     * Returns a new instance on each call.
     */
    public static Apg createInstance() {
        return new Apg();
    }

    @Override
    public String getName() {
        return "apg";
    }
}
