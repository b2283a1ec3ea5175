/*
 * Plain bean with no base class; setters store values unchecked and no field depends on another.
 */
package com.lanvitia.cfl.model.vital;

import com.lanvitia.cfl.model.User;
import java.util.List;

/**
 * A threshold crossed by a saved reading: the message to send, the users to tell and the
 * channels to use.
 */
public class ThresholdResult {

	private String subject;
	private String content;
	/**
	 * The setter keeps the caller's list itself, so later changes to that list show here.
	 */
	private List<User> users;
	/**
	 * Each flag turns on one channel on its own; any mix, including none, can be set, and all are
	 * false until set.
	 */
	private boolean email;
	private boolean sms;
	private boolean notification;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public boolean isEmail() {
		return email;
	}

	public void setEmail(boolean email) {
		this.email = email;
	}

	public boolean isSms() {
		return sms;
	}

	public void setSms(boolean sms) {
		this.sms = sms;
	}

	public boolean isNotification() {
		return notification;
	}

	public void setNotification(boolean notification) {
		this.notification = notification;
	}
}
