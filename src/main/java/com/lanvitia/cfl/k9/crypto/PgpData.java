package com.lanvitia.cfl.k9.crypto;

/**
 * The data of one crypto operation. The providers of this package carry none out, so it holds
 * nothing yet.
 */
public class PgpData {
}
