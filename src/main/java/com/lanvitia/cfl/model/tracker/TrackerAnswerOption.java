/*
 * Plain bean with no base class, holding one option's value and note within a tracker answer;
 * setters store values unchecked.
 */
package com.lanvitia.cfl.model.tracker;

/**
 * The value given to one tracker option in an answer. label is set on the client only.
 */
public class TrackerAnswerOption {

	/**
	 * An int, so an unset id reads as 0.
	 */
	private int optionId;
	/**
	 * Kept as text whatever the option's kind.
	 */
	private String value;
	private String note;
	private String label;

	public int getOptionId() {
		return optionId;
	}

	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
