/*
 * Response wrapper carrying one UserOption object read from the option key of an API reply.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.UserOption;

public class UserOptionResponse extends APIResponse{

    private UserOption option;

    public UserOption getOption() {
        return option;
    }

    public void setOption(UserOption option) {
        this.option = option;
    }
}
