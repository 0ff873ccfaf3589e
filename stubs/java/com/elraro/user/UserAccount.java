package com.elraro.user;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the account held by the TV's account app (a sign-in host), shared by its
 * UserProvider and UserService stand-ins. It signs in whatever account it is sent and hands back
 * a token and a session, and keeps the gold points added.
 */
public class UserAccount {
	static Map<String, Object> info;
	static String accessToken;
	static String session;
	static int gold;

	/**
	 * A blank account id signs nobody in. A null token gets a new one.
	 */
	public static synchronized boolean signIn(String accountType, String accountId, String token) {
		if (accountId == null || accountId.isEmpty()) {
			return false;
		}
		info = new HashMap<String, Object>();
		info.put("account_type", accountType);
		info.put("user_id", accountId);
		accessToken = token != null ? token : UUID.randomUUID().toString();
		session = UUID.randomUUID().toString();
		return true;
	}

	public static synchronized void signOut() {
		info = null;
		accessToken = null;
		session = null;
	}

	static synchronized void addGold(int value) {
		gold += value;
	}

	static synchronized boolean signedIn() {
		return info != null;
	}

	static synchronized Map<String, String> tokens() {
		Map<String, String> tokens = new HashMap<String, String>();
		tokens.put("access_token", accessToken);
		tokens.put("session_id", session);
		return tokens;
	}
}
