/*
 * API response type carrying one UserValidic object in its validic field, with plain accessors.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.exercise.UserValidic;

public class UserValidicResponse extends APIResponse {
	private UserValidic validic;

	public UserValidic getValidic() {
		return validic;
	}

	public void setValidic(UserValidic validic) {
		this.validic = validic;
	}
}
