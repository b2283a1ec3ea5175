package com.lanvitia.cfl.k9;

/**
 * The name and address a mail is sent from.
 */
public class Identity {
    private final String name;
    private final String email;

    Identity(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
