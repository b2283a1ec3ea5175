/*
 * A named group of users that overrides Group's count, membership, index-name and search methods,
 * all based on the users list and the name.
 */
package com.lanvitia.cfl.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties({"user_count", "index_name"})
public class CareTeam extends Group {
	
	private List<User> users;
	private String name;

	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getUserCount() {
		// A null users list counts as 0.
		return users == null ? 0 : users.size();
	}
	
	@Override
	public List<User> getUsers() {
		return users;
	}

	@Override
	public void setUsers(List<User> users) {
		this.users = users;
	}
	
	@Override
	public boolean hasUser(User other) {
		// Matches users by getId, not by object identity; a null list or a null other gives false.
		boolean found = false;
		if (users != null && other != null && users.size() != 0) {
			for (User user : users) {
				if (user.getId() == other.getId()) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	
	@Override
	public String getIndexName(int type) {
		return name;
	}
	@Override
	public boolean match(String lowerKeyword) {
		// The name is lowercased but the keyword is not, so callers must pass it in lowercase;
		// name must be non-null.
		return name.toLowerCase().contains(lowerKeyword);
	}

}
