/*
 * Carries one Balance reading beside the status fields; getBalance returns the same object that
 * was set, not a copy.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.exercise.Balance;

/**
 * Reply with one balance reading; null when absent.
 */
public class BalanceResponse extends APIResponse {

    private Balance balance;

    public Balance getBalance() {
        return balance;
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }
}
