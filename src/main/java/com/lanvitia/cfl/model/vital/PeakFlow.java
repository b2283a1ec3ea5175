/*
 * Meter reading holding two integer values, pef and fev1.
 */
package com.lanvitia.cfl.model.vital;

public class PeakFlow extends Meter {
	private int pef;
	private int fev1;

	public int getPef() {
		return pef;
	}

	public void setPef(int pef) {
		this.pef = pef;
	}

	public int getFev1() {
		return fev1;
	}

	public void setFev1(int fev1) {
		this.fev1 = fev1;
	}

}
