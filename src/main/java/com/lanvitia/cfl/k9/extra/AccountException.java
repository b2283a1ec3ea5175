package com.lanvitia.cfl.k9.extra;

/**
 * Account is not configured yet or is configured incorrectly or incompletely
 */
public class AccountException extends Exception {
}
