/*
 * Holds fixed string keys, one per kind of shared health or personal record; the class has no
 * state or methods, only these constants.
 */
package com.lanvitia.cfl.app.common;

public class ShareType {
	
	public static final String IDENTIFICATION = "identification";
	public static final String LIVING_WILL = "living_will";
	public static final String HEALTH_CARE_PROXY = "health_care_proxy";
	public static final String POWER_OF_ATTORNEY = "power_of_attorney";
	public static final String EMERGENCY_CONTACT = "emergency_contact";
	public static final String PHYSICIAN = "physician";
	public static final String LIFESTYLE = "lifestyle";
	public static final String MEDICATION = "medication";
	public static final String DRUG_SENSITIVITY = "drug_sensitivity";
	public static final String HEALTH_EVENT_HISTORY = "health_event_history";
	/**
	 * Unlike the other keys, this value has no underscore between its words.
	 */
	public static final String HEALTH_RECORD = "healthrecord";
	public static final String HEALTH_INSURANCE = "health_insurance";

}
