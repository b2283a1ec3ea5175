/*
 * Meter reading that adds two integers, oxygenSaturation and heartRate, each stored and returned
 * unchanged.
 */
package com.lanvitia.cfl.model.vital;

public class PulseOximeter extends Meter {
	private int oxygenSaturation;
	private int heartRate;

	public int getOxygenSaturation() {
		return oxygenSaturation;
	}

	public void setOxygenSaturation(int oxygenSaturation) {
		this.oxygenSaturation = oxygenSaturation;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

}
