/*
 * Holds a named list of users and answers count and membership questions about it, allowing for a
 * null list. getIndexName and match place it in the indexed, filterable lists shared with the
 * other IndexableModel types.
 */
package com.lanvitia.cfl.model;

import java.util.List;

/**
 * A named group of contacts. CareTeam extends it and overrides every member below.
 */
public class Group extends IndexableModel {

    private String name;

    /**
     * Stored and returned by reference, so changes made through getUsers show up in getUserCount
     * and hasUser.
     */
    private List<User> users;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    // A null users list counts as zero members.
    public int getUserCount() {
        return users == null ? 0 : users.size();
    }

    // Membership is decided by id alone; false when the list is null or other is null.
    public boolean hasUser(User other) {
        if (users != null && other != null) {
            for (User user : users) {
                // Ids are compared as ints, so two users whose ids were never set (both 0) count
                // as the same member.
                if (user.getId() == other.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getIndexName(int type) {
        // The sort position is ignored; every sort uses the name.
        return name;
    }

    // The keyword comes lower-cased from the list filter.
    @Override
    public boolean match(String lowerKeyword) {
        return name != null && name.toLowerCase().contains(lowerKeyword);
    }
}
