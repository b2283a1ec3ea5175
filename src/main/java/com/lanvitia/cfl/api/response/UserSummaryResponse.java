/*
 * API response type that adds a single UserSummary payload, read and written through plain
 * accessors.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.UserSummary;

public class UserSummaryResponse extends APIResponse {
	private UserSummary userSummary;

	public UserSummary getUserSummary() {
		return userSummary;
	}

	public void setUserSummary(UserSummary userSummary) {
		this.userSummary = userSummary;
	}
}
