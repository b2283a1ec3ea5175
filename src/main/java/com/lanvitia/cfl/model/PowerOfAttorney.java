/*
 * Holds the data of one power of attorney: the document part comes from Document, and this class
 * adds the named person's name, relationship, phone numbers, SMS carrier, email and postal address
 * as plain strings. getCarrierName turns the stored carrier value into a display name through the
 * parallel arrays G.CARRIER_VALUES and G.CARRIER_NAMES. copyFrom first lets Document copy its own
 * fields, then overwrites each person field with the one from the other instance.
 */
package com.lanvitia.cfl.model;

import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.util.ArrayUtils;

/**
 * A power of attorney document and the person it names. carrier holds a value of
 * G.CARRIER_VALUES (the SMS gateway of the cell number).
 */
public class PowerOfAttorney extends Document {

	/**
	 * No setter checks or normalises its value, so null and empty text are stored exactly as
	 * given.
	 */
	private String prefix;
	private String firstName;
	private String middleName;
	private String lastName;
	private String suffix;
	private String relationship;
	private String phoneNumber;
	private String workNumber;
	private String cellNumber;
	private String carrier;
	private String email;
	private String street;
	private String city;
	private String region;
	private String country;
	private String zipCode;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getWorkNumber() {
		return workNumber;
	}

	public void setWorkNumber(String workNumber) {
		this.workNumber = workNumber;
	}

	public String getCellNumber() {
		return cellNumber;
	}

	public void setCellNumber(String cellNumber) {
		this.cellNumber = cellNumber;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * The G.CARRIER_NAMES entry for carrier ("None" when it is null); an unknown value is
	 * returned as it is.
	 */
	public String getCarrierName() {
		// Any index below 0 counts as not found. A found index is read from G.CARRIER_NAMES, so
		// that array must keep the same order as G.CARRIER_VALUES and be at least as long.
		int index = ArrayUtils.indexOf(G.CARRIER_VALUES, carrier);
		return index >= 0 ? G.CARRIER_NAMES[index] : carrier;
	}

	/**
	 * Copies the document fields and the person's fields from other, which must not be null.
	 */
	public void copyFrom(PowerOfAttorney other) {
		// The Document fields are left to Document.copyFrom. A field added to this class must also
		// be assigned below, or a copy keeps its own old value for that field.
		super.copyFrom(other);
		// Every person field is a String, which Java never changes in place, so sharing these
		// references still leaves the copy independent of other.
		this.prefix = other.prefix;
		this.firstName = other.firstName;
		this.middleName = other.middleName;
		this.lastName = other.lastName;
		this.suffix = other.suffix;
		this.relationship = other.relationship;
		this.phoneNumber = other.phoneNumber;
		this.workNumber = other.workNumber;
		this.cellNumber = other.cellNumber;
		this.carrier = other.carrier;
		this.email = other.email;
		this.street = other.street;
		this.city = other.city;
		this.region = other.region;
		this.country = other.country;
		this.zipCode = other.zipCode;
	}
}
