/*
 * Plain bean extending IndexableModel for one exercise reading; setters store values unchecked,
 * and the static DateComparator lets callers sort a list of readings by createdDate.
 */
package com.lanvitia.cfl.model.exercise;

import com.lanvitia.cfl.model.IndexableModel;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.Comparator;
import java.util.Date;

/**
 * One exercise reading: minutes, repetitions, intensity ("high", "medium" or "low") and note.
 * Readings synced from a device app carry the app's key and name, and routine marks step counts.
 */
public class BaseExercise extends IndexableModel {

	/**
	 * Oldest first; a reading without a date sorts before any dated one.
	 */
	public static final Comparator<BaseExercise> DateComparator = new Comparator<BaseExercise>() {
		@Override
		public int compare(BaseExercise e1, BaseExercise e2) {
			// Reads the field directly rather than through the getter; readings dated 10:00, none
			// and 09:00 sort as none, 09:00, 10:00.
			return CollectionUtils.compare(e1.createdDate, e2.createdDate);
		}
	};

	/**
	 * Minutes; like repetition it stays 0 until set, so an unset value reads as 0.
	 */
	private int time;
	private int repetition;
	/**
	 * The setter keeps the caller's Date object, so changing that Date later changes this
	 * reading's place the next time a list is sorted.
	 */
	private Date createdDate;
	private String note;
	private String subtype;
	private String intensity;
	private String app;
	private String appName;
	/**
	 * False unless set, so a reading built without setRoutine is not marked as a step count.
	 */
	private boolean routine;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getRepetition() {
		return repetition;
	}

	public void setRepetition(int repetition) {
		this.repetition = repetition;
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

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String getIntensity() {
		return intensity;
	}

	public void setIntensity(String intensity) {
		this.intensity = intensity;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public boolean isRoutine() {
		return routine;
	}

	public void setRoutine(boolean routine) {
		this.routine = routine;
	}
}
