/*
 * Stores one user's messaging choice as an int code from the four constants, with copyFrom copying
 * id, user id and that code.
 */
package com.lanvitia.cfl.model;

public class UserOption extends Model {
    public static final int MESSAGE_MY_EMAIL = 0;
    public static final int MESSAGE_SYSTEM_EMAIL = 1;
    public static final int MESSAGE_SERVER = 2;
    public static final int MESSAGE_FHNMAIL = 3;
    /**
     * Defaults to 0, MESSAGE_MY_EMAIL; setMessaging accepts any int without checking it against
     * the constants.
     */
    private int messaging;

    public int getMessaging() {
        return messaging;
    }

    public void setMessaging(int messaging) {
        this.messaging = messaging;
    }

    public void copyFrom(UserOption option) {
        this.setId(option.getId());
        this.setUserId(option.getUserId());
        this.messaging = option.messaging;
    }

}
