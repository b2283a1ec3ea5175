/*
 * Response wrapper for a UserStatus object. The getter annotation binds the property to the
 * lowercase userstatus key rather than the camelCase property name.
 */
package com.lanvitia.cfl.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanvitia.cfl.model.UserStatus;

public class UserStatusResponse extends APIResponse {

    private UserStatus userStatus;

    @JsonProperty("userstatus")
    public UserStatus getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }
}
