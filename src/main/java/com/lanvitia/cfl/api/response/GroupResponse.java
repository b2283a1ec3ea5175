/*
 * Carries a single Group beside the status fields, returned as the same object that was set.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.Group;

/**
 * Reply with one group; null when absent.
 */
public class GroupResponse extends APIResponse {

    private Group group;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
