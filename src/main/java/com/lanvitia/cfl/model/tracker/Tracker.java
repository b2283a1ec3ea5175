/*
 * Plain bean extending Model with a name, an HTML description and a flag, all stored as given
 * without checks.
 */
package com.lanvitia.cfl.model.tracker;

import com.lanvitia.cfl.model.Model;

/**
 * A tracker a user fills in day by day; description is HTML.
 */
public class Tracker extends Model {

	private String name;
	private String description;
	/**
	 * Read through isHasNote; false until set.
	 */
	private boolean hasNote;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isHasNote() {
		return hasNote;
	}

	public void setHasNote(boolean hasNote) {
		this.hasNote = hasNote;
	}
}
