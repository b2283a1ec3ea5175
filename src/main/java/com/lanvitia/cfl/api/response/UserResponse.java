/*
 * Carries a single User beside the status fields, returned as the same object that was set.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.User;

/**
 * Reply with one user; null when absent.
 */
public class UserResponse extends APIResponse {

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
