/*
 * A Document with a proxy person and that person's relationship. getProxyUser creates an empty
 * User on demand, so it never returns null, and copyFrom copies the other proxy's details into
 * this instance's own User.
 */
package com.lanvitia.cfl.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HealthCareProxy extends Document {

	private User proxyUser;
	private String relationship;


	public HealthCareProxy () {
		
	}

	/**
	 * Serialized as proxy_user; because of the lazy creation, an unset proxy is written as an
	 * empty User rather than null.
	 */
	@JsonProperty("proxy_user")
	public User getProxyUser () {
		if (proxyUser == null) {
			proxyUser = new User();
		}
		return proxyUser;
	}
	public void setProxyUser (User user) {
		this.proxyUser = user;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

    public void copyFrom(HealthCareProxy other) {
    	
        // Fills this object's own proxy User rather than sharing the other's; reading
        // other.getProxyUser also creates one there if it is missing.
        this.getProxyUser().copyFrom(other.getProxyUser());
        super.copyFrom(other);
        this.relationship = other.relationship;
    }
	


}
