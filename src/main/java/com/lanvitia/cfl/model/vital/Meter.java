/*
 * Common base for the vital readings Cholesterol, Pain, PeakFlow, PulseOximeter and Temperature,
 * each adding its own value fields. It holds the reading's creation date, note, timezone string,
 * status code, and the battery level, serial number, model type and hub id of the device. Every
 * member is a plain accessor with no checks or conversions.
 */
package com.lanvitia.cfl.model.vital;

import com.lanvitia.cfl.model.IndexableModel;

import java.util.Date;

public class Meter extends IndexableModel {
	private Date createdDate;
	private String note;
	private String timezone;
	/**
	 * Kept as a string rather than a number, so no range is enforced.
	 */
	private String batteryLevel;
	private int status;
	private String deviceSerialNumber;
	private String deviceModelType;
	/**
	 * A primitive int, so an unset hub reads as 0.
	 */
	private int hubId;
	
	public int getHubId() {
		return hubId;
	}
	public void setHubId(int hubId) {
		this.hubId = hubId;
	}
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getTimezone() {
		return timezone;
	}
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	public String getBatteryLevel() {
		return batteryLevel;
	}
	public void setBatteryLevel(String batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
	public String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}
	public void setDeviceSerialNumber(String deviceSerialNumber) {
		this.deviceSerialNumber = deviceSerialNumber;
	}
	public String getDeviceModelType() {
		return deviceModelType;
	}
	public void setDeviceModelType(String deviceModelType) {
		this.deviceModelType = deviceModelType;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
