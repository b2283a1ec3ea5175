/*
 * API response type carrying a list of ValidicApp entries; the setter stores the list and the
 * getter returns it.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.exercise.ValidicApp;

import java.util.List;

public class ValidicAppResponse extends APIResponse {
	private List<ValidicApp> apps;

	public List<ValidicApp> getApps() {
		return apps;
	}

	public void setApps(List<ValidicApp> apps) {
		this.apps = apps;
	}
}
