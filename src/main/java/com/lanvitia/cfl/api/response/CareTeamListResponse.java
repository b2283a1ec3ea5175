/*
 * Has the same shape as CCCGResponse's care team list, but on its own, for replies that carry only
 * care teams.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.CareTeam;
import java.util.List;

/**
 * Reply with a list of care teams (JSON key care_teams); null when the key is missing.
 */
public class CareTeamListResponse extends APIResponse {

    private List<CareTeam> careTeams;

    public List<CareTeam> getCareTeams() {
        return careTeams;
    }

    public void setCareTeams(List<CareTeam> careTeams) {
        this.careTeams = careTeams;
    }
}
