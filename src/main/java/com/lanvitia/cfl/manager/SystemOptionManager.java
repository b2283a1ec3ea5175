/*
 * Holds one static SystemOption and creates a default on first read if none was set; after
 * setSystemOption(null), the next read creates a fresh default.
 */
package com.lanvitia.cfl.manager;

import com.lanvitia.cfl.model.SystemOption;

public class SystemOptionManager {

	private static SystemOption systemOption;

	public static SystemOption getSystemOption() {
		if (systemOption == null){
			systemOption = new SystemOption();
		}
		return systemOption;
	}

	public static void setSystemOption(SystemOption systemOption) {
		SystemOptionManager.systemOption = systemOption;
	}
}
