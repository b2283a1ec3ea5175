/*
 * Holds the signed-in user's session state in static fields, so every caller of these static
 * accessors shares one copy. getUser and getUserStatus create an empty object on first use and so
 * never return null. The lifestyle, document, caregiver and caree getters return null until their
 * setter is called. The three loaded flags are plain booleans that callers set themselves; storing
 * a document does not change its flag. The caregiver SMS and email recipient arrays are derived
 * from the stored caregivers list through UserUtils on each call.
 */
package com.lanvitia.cfl.manager;

import com.lanvitia.cfl.model.HealthCareProxy;
import com.lanvitia.cfl.model.Lifestyle;
import com.lanvitia.cfl.model.LivingWill;
import com.lanvitia.cfl.model.PowerOfAttorney;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.model.UserStatus;
import com.lanvitia.cfl.util.UserUtils;

import java.util.List;

public class UserManager {

	/**
	 * All three start false and change only through their own setters, not when setLivingWill,
	 * setHealthCareProxy or setPowerOfAttorney stores an object.
	 */
	private static boolean livingWillLoaded = false;
	private static boolean healthCareProxyLoaded = false;
	private static boolean powerOfAttorneyLoaded = false;


	private static UserStatus userStatus;
	private static User user;
	private static Lifestyle lifestyle;
	private static HealthCareProxy healthCareProxy;
	private static LivingWill livingWill;
	private static PowerOfAttorney powerOfAttorney;
	/**
	 * Defaults to false until setHasCircle is called.
	 */
	private static boolean hasCircle;

	/**
	 * Stays null until setCaregivers is called, and it is handed to UserUtils as it is.
	 */
	private static List<User> caregivers;
	private static User currentCaree;



	/**
	 * Creates an empty UserStatus on first call, so callers may use the result without a null
	 * check.
	 */
	public static UserStatus getUserStatus() {
		if (userStatus == null) {
			userStatus = new UserStatus();
		}
		return userStatus;
	}
	/**
	 * Passing null clears the value, and the next getUserStatus call then creates a fresh empty
	 * one.
	 */
	public static void setUserStatus(UserStatus userStatus) {
		UserManager.userStatus = userStatus;
	}
	
	
	/**
	 * Creates an empty User on first call, in the same way as getUserStatus.
	 */
	public static User getUser() {
		if(user == null) {
			user = new User();
		}
		return user;
	}
	/**
	 * Passing null makes the next getUser call return a new empty User.
	 */
	public static void setUser(User user) {
		UserManager.user = user;
	}
	
	/**
	 * Unlike getUser, this getter does no lazy creation and returns null until a value is set.
	 */
	public static Lifestyle getLifestyle() {
		return lifestyle;
	}
	public static void setLifestyle(Lifestyle lifestyle) {
		UserManager.lifestyle = lifestyle;
	}

	public static HealthCareProxy getHealthCareProxy() {
		return healthCareProxy;
	}
	public static void setHealthCareProxy(HealthCareProxy healthCareProxy) {
		UserManager.healthCareProxy = healthCareProxy;
	}

	
	public static LivingWill getLivingWill() {
		return livingWill;
	}
	public static void setLivingWill(LivingWill livingWill) {
		UserManager.livingWill = livingWill;
	}
	public static PowerOfAttorney getPowerOfAttorney() {
		return powerOfAttorney;
	}
	public static void setPowerOfAttorney(PowerOfAttorney powerOfAttorney) {
		UserManager.powerOfAttorney = powerOfAttorney;
	}

	public static boolean isLivingWillLoaded() {
		return livingWillLoaded;
	}

	public static void setLivingWillLoaded(boolean livingWillLoaded_) {
		livingWillLoaded = livingWillLoaded_;
	}

	public static boolean isHealthCareProxyLoaded() {
		return healthCareProxyLoaded;
	}

	public static void setHealthCareProxyLoaded(boolean healthCareProxyLoaded_) {
		healthCareProxyLoaded = healthCareProxyLoaded_;
	}
	public static boolean isPowerOfAttorneyLoaded() {
		return powerOfAttorneyLoaded;
	}

	public static void setPowerOfAttorneyLoaded(boolean powerOfAttorneyLoaded_) {
		powerOfAttorneyLoaded = powerOfAttorneyLoaded_;
	}
	public static List<User> getCaregivers() {
		return caregivers;
	}
	public static void setCaregivers(List<User> caregivers_) {
		caregivers = caregivers_;
	}
	public static User getCurrentCaree() {
		return currentCaree;
	}
	public static void setCurrentCaree(User caree) {
		currentCaree = caree;
	}
	
	/**
	 * Built from the current caregivers list on every call, so it reflects the latest
	 * setCaregivers.
	 */
	public static String[] getCaregiverSMSRecipients() {
		return UserUtils.getSMSRecipients(caregivers);
	}
    public static String[] getCaregiverEmailRecipients() {
    	return UserUtils.getEmailRecipients(caregivers);
    }
	public static boolean isHasCircle() {
		return hasCircle;
	}
	public static void setHasCircle(boolean hasCircle) {
		UserManager.hasCircle = hasCircle;
	}




	
	
}
