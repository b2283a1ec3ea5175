/*
 * Holds the device push token and the login flag in a lazily created singleton, and sends the
 * token to the server once both are present. Each setter re-runs registerDevice, so the order of
 * setDeviceToken and setLogin does not matter: registration fires on whichever call completes the
 * pair, and again on every later set while both still hold.
 */
package com.lanvitia.cfl.manager;

import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;

public class AppManager {


	private static AppManager instance;

	private String deviceToken;

	private boolean login;

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
		registerDevice();
	}

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void setLogin(boolean login) {
		this.login = login;
		registerDevice();
	}

	public void registerDevice() {
		System.out.println("registerDevice:" + deviceToken + " " + login);
		// Skips the request until a token has been set and login is true; the handler here only
		// supplies APIResponse as the class to parse the reply into.
		if (deviceToken != null && login) {
			API.registerDevice(deviceToken,
					new APIResponseHandler<APIResponse>() {

						@Override
						protected Class<APIResponse> getResponseClass() {
							return APIResponse.class;
						}
					});
		}
	}

}
