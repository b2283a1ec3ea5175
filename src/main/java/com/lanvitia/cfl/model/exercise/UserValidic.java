/*
 * Adds a validicId and validicToken pair to the state inherited from Model; plain accessors store
 * and return both strings unchanged.
 */
package com.lanvitia.cfl.model.exercise;

import com.lanvitia.cfl.model.Model;

public class UserValidic extends Model {
	private String validicId;
	private String validicToken;

	public String getValidicId() {
		return validicId;
	}

	public void setValidicId(String validicId) {
		this.validicId = validicId;
	}

	public String getValidicToken() {
		return validicToken;
	}

	public void setValidicToken(String validicToken) {
		this.validicToken = validicToken;
	}
}
