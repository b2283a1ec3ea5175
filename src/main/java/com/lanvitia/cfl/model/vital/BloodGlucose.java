/*
 * Plain bean extending Meter; fields are stored as given.
 */
package com.lanvitia.cfl.model.vital;

/**
 * Adds a glucose reading and its unit to the common Meter fields.
 */
public class BloodGlucose extends Meter {

	/**
	 * Has no meaning without unit, as the same number differs by scale.
	 */
	private float glucose;
	/**
	 * "mmol/L" or "mg/dL".
	 */
	private String unit;

	public float getGlucose() {
		return glucose;
	}

	public void setGlucose(float glucose) {
		this.glucose = glucose;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
