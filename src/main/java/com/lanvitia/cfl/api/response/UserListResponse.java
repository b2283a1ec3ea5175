/*
 * Carries the users list only; getUsers returns the stored reference, so callers can tell an empty
 * list from a missing one.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.User;
import java.util.List;

/**
 * Reply with a list of users; null when the key is missing, so the server sends [] for none.
 */
public class UserListResponse extends APIResponse {

    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
