/*
 * Meter reading that adds a single integer cholesterol value.
 */
package com.lanvitia.cfl.model.vital;

public class Cholesterol extends Meter {
	private int cholesterol;

	public int getCholesterol() {
		return cholesterol;
	}

	public void setCholesterol(int cholesterol) {
		this.cholesterol = cholesterol;
	}
}
