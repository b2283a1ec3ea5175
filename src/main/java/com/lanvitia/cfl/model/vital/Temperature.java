/*
 * Stores a temperature together with its unit label, and converts it to Celsius or Fahrenheit on
 * request, rounding through MathUtils.round.
 */
package com.lanvitia.cfl.model.vital;

import com.lanvitia.cfl.util.MathUtils;

public class Temperature extends Meter {
	public static final String C = "\u02daC";
	public static final String F = "\u02daF";

	private float temperature;
	private float ambientTemperature;
	private String unit;
	
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public float getTemperature() {
		return temperature;
	}
	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}
	public float getAmbientTemperature() {
		return ambientTemperature;
	}
	public void setAmbientTemperature(float ambientTemperature) {
		this.ambientTemperature = ambientTemperature;
	}
	
	/**
	 * Any unit other than C, null included, is treated as Fahrenheit: 98.6 gives (98.6 - 32) * 5 /
	 * 9, about 37.0, before rounding.
	 */
	public float getCTemperature() {
		float t;
		if (C.equals(unit))
			t = temperature;
		else
			t = (temperature - 32) * 5 / 9;
		return MathUtils.round(t, 1);		
	}
	
	/**
	 * Any unit other than F, null included, is treated as Celsius: 37 gives 37 * 9 / 5 + 32, about
	 * 98.6.
	 */
	public float getFTemperature() {
		float t;
		if (F.equals(unit))
			t = temperature;
		else
			t = temperature * 9 / 5 + 32;
		return MathUtils.round(t, 1);		
	}
}
