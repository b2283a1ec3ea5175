/*
 * Bundles four independent lists of possible recipients in one reply, each with its own getter and
 * setter. Any one list can be null while the others are filled, so a caller must check each list
 * on its own rather than infer anything from the others.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.CareTeam;
import com.lanvitia.cfl.model.Circle;
import com.lanvitia.cfl.model.Group;
import com.lanvitia.cfl.model.User;
import java.util.List;

/**
 * Circles, care teams (JSON key care_teams), groups and contacts: the people who can receive
 * alerts or invitations. A list is null when its key is missing.
 */
public class CCCGResponse extends APIResponse {

    private List<Circle> circles;
    private List<CareTeam> careTeams;
    private List<Group> groups;
    /**
     * Contacts are plain User objects, unlike the other three lists, which hold grouping types.
     */
    private List<User> contacts;

    public List<Circle> getCircles() {
        return circles;
    }

    public void setCircles(List<Circle> circles) {
        this.circles = circles;
    }

    public List<CareTeam> getCareTeams() {
        return careTeams;
    }

    public void setCareTeams(List<CareTeam> careTeams) {
        this.careTeams = careTeams;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public List<User> getContacts() {
        return contacts;
    }

    public void setContacts(List<User> contacts) {
        this.contacts = contacts;
    }
}
