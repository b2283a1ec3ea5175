/*
 * Meter reading that adds one integer pain value.
 */
package com.lanvitia.cfl.model.vital;

public class Pain extends Meter {
	private int pain;

	public int getPain() {
		return pain;
	}

	public void setPain(int pain) {
		this.pain = pain;
	}
	
}
