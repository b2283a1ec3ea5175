/*
 * Response wrapper for the helperRoles list of plain strings; the list is null when the reply
 * omits the key.
 */
package com.lanvitia.cfl.api.response;

import java.util.List;

public class HelperRoleListResponse extends APIResponse {

    private List<String> helperRoles;

    public List<String> getHelperRoles() {
        return helperRoles;
    }

    public void setHelperRoles(List<String> helperRoles) {
        this.helperRoles = helperRoles;
    }
}
