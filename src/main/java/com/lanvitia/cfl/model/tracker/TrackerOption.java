/*
 * Describes one question of a tracker: its title and description, a type string, whether it takes
 * a note, its choices and smiley strings, and a multiple-choice flag. The constants list the type
 * strings the rest of the program can compare against getType.
 */
package com.lanvitia.cfl.model.tracker;

import com.lanvitia.cfl.model.Model;

public class TrackerOption extends Model {
	/**
	 * Type labels, some containing spaces such as "Scale 4 Rate"; any comparison with type must
	 * match them exactly, including case and spacing.
	 */
	public static final String CHECKBOX = "Checkbox";
	public static final String CHOICE = "Choice";
	public static final String COMBINE = "Combine";
	public static final String SLIDER = "Slider";
	public static final String DRINK = "Drink";
	public static final String SCALE4 = "Scale 4 Rate";
	public static final String SCALE4_TIME = "Scale 4 Time";
	public static final String SCALE4_HEALTH = "Scale 4 Health";
	public static final String SCALE5 = "Scale 5 Agree";	
	public static final String SLIDER_10 = "Slider 10";
	public static final String DATE = "Date";
	public static final String TIME = "Time";
	public static final String CHECKBOX2 = "Checkbox 2";
	public static final String COLOR3 = "Color 3";
	
	private String title;
	private String description;
	private String type;
	private boolean hasNote;
	private String note;
	/**
	 * All choices are held in a single string, not a list, and nothing in this class splits it.
	 */
	private String choices;
	private String smiley;
	private boolean multipleChoice;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getType() {
		return type;
	}
	public boolean isHasNote() {
		return hasNote;
	}
	public void setHasNote(boolean hasNote) {
		this.hasNote = hasNote;
	}
	/**
	 * Accepts any string; nothing here checks it against the type constants above.
	 */
	public void setType(String type) {
		this.type = type;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getChoices() {
		return choices;
	}
	public void setChoices(String choices) {
		this.choices = choices;
	}
	public String getSmiley() {
		return smiley;
	}
	public void setSmiley(String smiley) {
		this.smiley = smiley;
	}
	public boolean isMultipleChoice() {
		return multipleChoice;
	}
	public void setMultipleChoice(boolean multipleChoice) {
		this.multipleChoice = multipleChoice;
	}	
}
