/*
 * Response wrapper exposing one UserNotification read from the userNotification key, next to the
 * inherited status and error fields.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.UserNotification;

public class UserNotificationResponse extends APIResponse {

    private UserNotification userNotification;

    public UserNotification getUserNotification() {
        return userNotification;
    }

    public void setUserNotification(UserNotification userNotification) {
        this.userNotification = userNotification;
    }
}
