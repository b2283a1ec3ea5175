/*
 * Carries a list of UserPerm entries, stored and returned as the same reference, so a caller's
 * edits show through.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.UserPerm;
import java.util.List;

/**
 * Reply with the permissions granted to one contact; null when the key is missing.
 */
public class PermListResponse extends APIResponse {

    private List<UserPerm> permissions;

    public List<UserPerm> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<UserPerm> permissions) {
        this.permissions = permissions;
    }
}
