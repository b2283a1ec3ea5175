/*
 * Keeps the OAuth token in memory, reading it from a file named "token" the first time it is
 * requested and writing or deleting that file on demand. getToken never returns null: it falls
 * back to an empty OAuthToken. setToken changes only memory, so saveToken must follow it for the
 * token to persist.
 */
package com.lanvitia.cfl.manager;

import com.lanvitia.cfl.model.OAuthToken;
import com.lanvitia.cfl.util.FileUtils;
import com.lanvitia.cfl.util.JsonUtils;

import java.io.IOException;

public class TokenManager {

	private static OAuthToken token;

	private final static String TOKEN_FILE_NAME = "token";

	private static boolean loaded;

	public static OAuthToken getToken() {
		if (token == null) {
			// The flag limits the file read to one attempt per process, even when that read fails.
			if (!loaded) {
				loadToken();
				loaded = true;
			}
			if (token == null) {
				token = new OAuthToken();
			}
		}
		return token;
	}

	public static void setToken(OAuthToken theToken) {
		token = theToken;
	}

	public static void saveToken() {
		String json = JsonUtils.writeObjectAsString(token);
		try {
			FileUtils.writeFile(TOKEN_FILE_NAME, json, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void deleteToken() {
		FileUtils.deleteFile(TOKEN_FILE_NAME);
		// Resets to an empty token rather than null, so getToken does not try to read the deleted
		// file.
		token = new OAuthToken();
	}

	/**
	 * Any read or parse error is printed and leaves token as it was, so getToken then uses an
	 * empty token.
	 */
	private static void loadToken() {
		try {
			String json = FileUtils.readFile(TOKEN_FILE_NAME, true);
			token = JsonUtils.readObject(json, OAuthToken.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
