/*
 * Plain bean extending Meter; each field is stored as given and none is derived from another.
 */
package com.lanvitia.cfl.model.vital;

/**
 * Adds weight, height in feet and inches, and the body mass index to the common Meter fields.
 */
public class Bmi extends Meter {

	/**
	 * Whole numbers in the scale named by unit.
	 */
	private int weight;
	private int foot;
	private int inch;
	/**
	 * Set by the caller; nothing here computes it from weight and height, so keep it in step when
	 * those change.
	 */
	private float bodyMassIndex;
	/**
	 * "kgs" or "lbs".
	 */
	private String unit;

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getFoot() {
		return foot;
	}

	public void setFoot(int foot) {
		this.foot = foot;
	}

	public int getInch() {
		return inch;
	}

	public void setInch(int inch) {
		this.inch = inch;
	}

	public float getBodyMassIndex() {
		return bodyMassIndex;
	}

	public void setBodyMassIndex(float bodyMassIndex) {
		this.bodyMassIndex = bodyMassIndex;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
