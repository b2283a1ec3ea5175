/*
 * Response wrapper for a list of CircleInvitation entries read from the invitations key; the list
 * is null when the reply omits the key.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.CircleInvitation;

import java.util.List;

public class InvitationListResponse extends APIResponse {

    private List<CircleInvitation> invitations;

    public List<CircleInvitation> getInvitations() {
        return invitations;
    }

    public void setInvitations(List<CircleInvitation> invitations) {
        this.invitations = invitations;
    }
}
