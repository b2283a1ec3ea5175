/*
 * Response wrapper carrying one UserMail object read from the mail key.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.UserMail;

public class UserMailResponse extends APIResponse {

    private UserMail mail;

    public UserMail getMail() {
        return mail;
    }

    public void setMail(UserMail mail) {
        this.mail = mail;
    }
}
