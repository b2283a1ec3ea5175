/*
 * Response wrapper exposing the CareTeam object parsed from an API reply, next to the inherited
 * status and error fields.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.CareTeam;

public class CareTeamResponse extends APIResponse {

    private CareTeam careTeam;

    public CareTeam getCareTeam() {
        return careTeam;
    }

    public void setCareTeam(CareTeam careTeam) {
        this.careTeam = careTeam;
    }
}
