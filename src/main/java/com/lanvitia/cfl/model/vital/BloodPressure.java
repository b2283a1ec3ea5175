/*
 * Plain bean extending Meter; the three readings are stored as given, with no range checks.
 */
package com.lanvitia.cfl.model.vital;

/**
 * Adds systolic and diastolic pressure and the pulse to the common Meter fields.
 */
public class BloodPressure extends Meter {

	/**
	 * Int fields, so an unset systolic, diastolic or pulse reads as 0.
	 */
	private int systolic;
	private int diastolic;
	private int pulse;

	public int getSystolic() {
		return systolic;
	}

	public void setSystolic(int systolic) {
		this.systolic = systolic;
	}

	public int getDiastolic() {
		return diastolic;
	}

	public void setDiastolic(int diastolic) {
		this.diastolic = diastolic;
	}

	public int getPulse() {
		return pulse;
	}

	public void setPulse(int pulse) {
		this.pulse = pulse;
	}
}
