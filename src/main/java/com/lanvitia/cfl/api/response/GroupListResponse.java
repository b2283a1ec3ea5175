/*
 * Carries the groups list only; getGroups returns the stored reference itself, so a caller's
 * changes to the list are visible here.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.Group;
import java.util.List;

/**
 * Reply with a list of groups; null when the key is missing.
 */
public class GroupListResponse extends APIResponse {

    private List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }
}
