/*
 * In-process publish and subscribe: observers register under a message string, and
 * postNotification calls every observer registered for that message directly, on the caller's
 * thread, in registration order. The single instance is created lazily inside a synchronized
 * getInstance, and registrations persist until removed.
 */
package com.lanvitia.cfl.manager;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationCenter {

	private static NotificationCenter instance;

	/**
	 * Raw List values hold NotificationObserver entries; a list is created on first registration
	 * and is kept even after it empties.
	 */
	private Map<String, List> observers = new HashMap<String, List>();

	private NotificationCenter() {

	}

	public static synchronized NotificationCenter getInstance() {
		if (instance == null) {
			instance = new NotificationCenter();
		}
		return instance;
	}

	public void addObserver(NotificationObserver observer, String message) {
		List<NotificationObserver> theObservers = observers.get(message);
		if (theObservers == null) {
			theObservers = new ArrayList<NotificationObserver>();
			observers.put(message, theObservers);
		}

		// A second registration of the same observer for one message is ignored, using equals via
		// contains.
		if (!theObservers.contains(observer)) {
			theObservers.add(observer);
		}

	}

	public void removeObserver(NotificationObserver observer, String message) {
		List<NotificationObserver> theObservers = observers.get(message);
		if (theObservers != null) {
			theObservers.remove(observer);
		}
	}

	/**
	 * Removes the observer from the list of every message it may be registered under.
	 */
	public void removeObserver(NotificationObserver observer) {
		for (String message : observers.keySet()) {

			List<NotificationObserver> theObservers = observers.get(message);
			if (theObservers != null) {
				theObservers.remove(observer);
			}
		}

	}

	/**
	 * A message with no registered observers does nothing; data is passed to each observer as is.
	 */
	public void postNotification(String message, Bundle data) {
		List<NotificationObserver> theObservers = observers.get(message);
		if (theObservers != null) {

			for (NotificationObserver observer : theObservers) {
				observer.observe(message, data);
			}
		}
	}

}
