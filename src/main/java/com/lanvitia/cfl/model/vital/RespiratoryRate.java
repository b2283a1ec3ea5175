/*
 * Plain bean extending Meter whose one added field is stored as given and reads 0 until set.
 */
package com.lanvitia.cfl.model.vital;

/**
 * Adds one integer respiratory rate reading to the common Meter fields.
 */
public class RespiratoryRate extends Meter {

	private int respiratoryRate;

	public int getRespiratoryRate() {
		return respiratoryRate;
	}

	public void setRespiratoryRate(int respiratoryRate) {
		this.respiratoryRate = respiratoryRate;
	}
}
