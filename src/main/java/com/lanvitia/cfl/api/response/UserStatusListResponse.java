/*
 * Carries a list of UserStatus entries; getStatuses returns the same list that was set, in
 * whatever order the setter received.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.UserStatus;
import java.util.List;

/**
 * Reply with a status history; null when the key is missing.
 */
public class UserStatusListResponse extends APIResponse {

    private List<UserStatus> statuses;

    public List<UserStatus> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<UserStatus> statuses) {
        this.statuses = statuses;
    }
}
