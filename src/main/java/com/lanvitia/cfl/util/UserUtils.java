/*
 * Builds email and SMS recipient strings from User records, and resolves a user id to either the
 * logged-in user or the current caree from UserManager. For null or empty input, the list methods
 * return the shared empty array. Otherwise they skip users that yield no recipient.
 */
package com.lanvitia.cfl.util;

import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;

import java.util.ArrayList;
import java.util.List;

public class UserUtils {
	public static String[] STRING_ARRAY = new String[0];
	
	/**
	 * Formats the recipient as the full name followed by the address in angle brackets; a user
	 * without an email gives null.
	 */
	public static String getEmailRecipient(User user) {
		return user.getEmail() != null ? 
			user.getFullName() + "<" + user.getEmail() + ">" : null;
	}
	
	public static String[] getEmailRecipients(List<User> users) {
		if (users == null || users.size() == 0) 
			return STRING_ARRAY;
		
		List<String> recipients = new ArrayList<String>();
		for (User user : users) {
			String recipient = getEmailRecipient(user);
			if (recipient != null && recipient.length() > 0) {
				recipients.add(recipient);
			}
		}
		
		// Passing the zero-length array lets toArray allocate a String[] of the right size.
		return recipients.toArray(STRING_ARRAY);
	}
	
	/**
	 * Strips parentheses, spaces and hyphens from the cell number and appends "@" and the carrier,
	 * forming an email-to-SMS address; gives null if either field is missing.
	 */
	public static String getSMSRecipient(User user) {
		String phone = user.getCellNumber();
		return (phone == null || user.getCarrier() == null) ? null : 
			(phone.replaceAll("[\\(\\) -]", "") + "@" + user.getCarrier());
	}
	
	public static String[] getSMSRecipients(List<User> users) {
		if (users == null || users.size() == 0) 
			return STRING_ARRAY;
		
		List<String> recipients = new ArrayList<String>();
		for (User user : users) {
			String recipient = getSMSRecipient(user);
			if (recipient != null && recipient.length() > 0) {
				recipients.add(recipient);
			}
		}
		
		return recipients.toArray(STRING_ARRAY);
	}
	
	/**
	 * Checks the logged-in user first, then the current caree, and returns null if neither has the
	 * given id.
	 */
	public static User getCurrentUser(int userId) {
		User currentUser = UserManager.getUser();
		if (currentUser.getUserId() != userId) {
			currentUser = UserManager.getCurrentCaree();
			if (currentUser.getUserId() != userId) {
				currentUser = null;
			}
		}	
		
		return currentUser;
	}
}
