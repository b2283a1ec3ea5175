/*
 * Process-wide static map for handing objects between components by name: pushing a name again
 * overwrites, popData returns and removes the entry, peekData returns it and leaves it, and both
 * return null when absent.
 */
package com.lanvitia.cfl.manager;

import java.util.HashMap;
import java.util.Map;

public class ShareDataManager {
	private static Map<String, Object> sharedData = new HashMap<String, Object>();

	public static void pushData(String name, Object data) {
		sharedData.put(name, data);
	}

	public static Object popData(String name) {
		return sharedData.remove(name);
	}

	public static Object peekData(String name) {
		return sharedData.get(name);
	}
}
