/*
 * Holds a mail account name and its password as plain strings; the setters store them with no
 * checks or conversion.
 */
package com.lanvitia.cfl.model;

/**
 * The user's mailbox on the app's mail service: the account name and its password.
 */
public class UserMail {

    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
