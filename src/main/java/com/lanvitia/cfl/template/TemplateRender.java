/*
 * Fills the first-name, last-name and time-of-day placeholders in a template string. The
 * one-argument render uses the user from UserManager. The two-argument one puts in empty strings
 * for a null user or null name parts, and asks MyDateUtils for a word for the current time.
 */
package com.lanvitia.cfl.template;

import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.StringUtils;

import java.util.Date;

public class TemplateRender {
	
	public static String render(String t) {
		return render(t, UserManager.getUser());
	}
	
	public static String render(String t, User user ) {
		String first_name = "", last_name = "";
		
		if (user != null && user.getFirstName() != null) {
			first_name = StringUtils.hominize(user.getFirstName());
		}
		
		if (user != null && user.getLastName() != null) {
			last_name = StringUtils.hominize(user.getLastName());
		}
		
		// String.replace is literal and replaces every occurrence, so the braces need no escaping.
		t = t.replace("{{first_name}}", first_name).replace("{{last_name}}", last_name);
		
		String friendly_time = MyDateUtils.getFriendlyTimeString(new Date());
		t = t.replace("{{friendly_time}}", friendly_time);
		
		return t;
	}
}
