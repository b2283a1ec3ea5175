/*
 * Describes an alert rule for one measurement type, with up to three condition groups of
 * condition, value, day and an evaluate flag. Only the first and second groups have their own
 * field, and count belongs to the first group alone. The rest picks who is told (receiverType and
 * receiverIds), how (the notification, email and sms flags) and a zoneStatus integer. copyFrom
 * overwrites one instance with another's full state, id and userId included.
 */
package com.lanvitia.cfl.model.vital;

import com.lanvitia.cfl.model.IndexableModel;

public class MeasurementThreshold extends IndexableModel {
	private String field;
	private String condition;
	private String value;
	private int day;
	/**
	 * Belongs to the first group only; the second and third groups have no count of their own.
	 */
	private int count;
	private boolean evaluate;
	
	/**
	 * Second condition group; it has its own field2, unlike the third group.
	 */
	private String field2;
	private String condition2;
	private String value2;
	private int day2;
	private boolean evaluate2;
	
	/**
	 * Third condition group: it has no field of its own and holds only condition3, value3, day3
	 * and evaluate3.
	 */
	private String condition3;
	private String value3;
	private int day3;	
	private boolean evaluate3;	
	
	private String measurementType;
	private String receiverType;
	/**
	 * Ids are kept as one string, not a list; nothing in this class parses them.
	 */
	private String receiverIds;
	private boolean notification;
	private boolean email;
	private boolean sms;
	private int zoneStatus;
	
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getCondition2() {
		return condition2;
	}
	public void setCondition2(String condition2) {
		this.condition2 = condition2;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public int getDay2() {
		return day2;
	}
	public void setDay2(int day2) {
		this.day2 = day2;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public boolean isEmail() {
		return email;
	}
	public void setEmail(boolean email) {
		this.email = email;
	}
	public boolean isEvaluate2() {
		return evaluate2;
	}
	public void setEvaluate2(boolean evaluate2) {
		this.evaluate2 = evaluate2;
	}
	public boolean isEvaluate() {
		return evaluate;
	}
	public void setEvaluate(boolean evaluate) {
		this.evaluate = evaluate;
	}
	public String getField2() {
		return field2;
	}
	public void setField2(String field2) {
		this.field2 = field2;
	}
	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field = field;
	}
	public String getMeasurementType() {
		return measurementType;
	}
	public void setMeasurementType(String measurementType) {
		this.measurementType = measurementType;
	}
	public boolean isNotification() {
		return notification;
	}
	public void setNotification(boolean notification) {
		this.notification = notification;
	}
	public String getReceiverIds() {
		return receiverIds;
	}
	public void setReceiverIds(String receiverIds) {
		this.receiverIds = receiverIds;
	}
	public String getReceiverType() {
		return receiverType;
	}
	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}
	public boolean isSms() {
		return sms;
	}
	public void setSms(boolean sms) {
		this.sms = sms;
	}
	public String getValue2() {
		return value2;
	}
	public void setValue2(String value2) {
		this.value2 = value2;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public int getZoneStatus() {
		return zoneStatus;
	}
	public String getCondition3() {
		return condition3;
	}
	public void setCondition3(String condition3) {
		this.condition3 = condition3;
	}
	public String getValue3() {
		return value3;
	}
	public void setValue3(String value3) {
		this.value3 = value3;
	}
	public int getDay3() {
		return day3;
	}
	public void setDay3(int day3) {
		this.day3 = day3;
	}
	public boolean isEvaluate3() {
		return evaluate3;
	}
	public void setEvaluate3(boolean evaluate3) {
		this.evaluate3 = evaluate3;
	}
	public void setZoneStatus(int zoneStatus) {
		this.zoneStatus = zoneStatus;
	}

	/**
	 * Copies every field declared in this class from m, plus id and userId through the inherited
	 * setters. Strings are copied as references and primitives by value, so after the call both
	 * objects hold identical field values. Passing null throws NullPointerException on the first
	 * m.getId() call.
	 */
	public void copyFrom(MeasurementThreshold m) {
		// Inherited state is carried over only through setId and setUserId; any other
		// IndexableModel state on this object is left unchanged.
		setId(m.getId());
		setUserId(m.getUserId());
		this.field = m.field;
		this.condition = m.condition;
		this.value = m.value;
		this.day = m.day;
		this.count = m.count;
		this.evaluate = m.evaluate;
		
		this.field2 = m.field2;
		this.condition2 = m.condition2;
		this.value2 = m.value2;
		this.day2 = m.day2;
		this.evaluate2 = m.evaluate2;
		this.condition3 = m.condition3;
		this.value3 = m.value3;
		this.day3 = m.day3;
		this.evaluate3 = m.evaluate3;
		
		this.measurementType = m.measurementType;
		this.receiverType = m.receiverType;
		this.receiverIds = m.receiverIds;
		this.notification = m.notification;
		this.email = m.email;
		this.sms = m.sms;		
		this.zoneStatus = m.zoneStatus;
	}
}
