/*
 * Holds an address and its display name as plain strings and converts them to and from
 * jakarta.mail's InternetAddress. parseUnencoded reads a typed list, toInternetAddress builds the
 * form MimeMessage sends, and toString renders the address for display.
 */
package com.lanvitia.cfl.k9.mail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;

/**
 * A mail address with an optional display name.
 */
public class Address {
    private final String address;
    private final String personal;

    public Address(String address, String personal) {
        this.address = address;
        this.personal = personal;
    }

    public String getAddress() {
        return address;
    }

    public String getPersonal() {
        return personal;
    }

    /**
     * Parses a comma separated list such as "Ann <a@x>, b@y, "; empty entries are skipped. A list
     * that cannot be parsed gives no addresses.
     */
    public static Address[] parseUnencoded(String addressList) {
        List<Address> addresses = new ArrayList<Address>();
        try {
            // Passing false selects non-strict parsing, which accepts looser input than the strict
            // RFC 822 grammar.
            for (InternetAddress parsed : InternetAddress.parse(addressList, false)) {
                addresses.add(new Address(parsed.getAddress(), parsed.getPersonal()));
            }
        } catch (AddressException e) {
            // No addresses
        }
        return addresses.toArray(new Address[addresses.size()]);
    }

    public InternetAddress toInternetAddress() throws UnsupportedEncodingException {
        // UTF-8 is the charset used to encode a non-ASCII display name.
        return new InternetAddress(address, personal, "UTF-8");
    }

    @Override
    public String toString() {
        // ("Ann", "a@x") prints as "Ann <a@x>"; with a null name it prints just "a@x".
        return personal == null ? address : personal + " <" + address + ">";
    }
}
