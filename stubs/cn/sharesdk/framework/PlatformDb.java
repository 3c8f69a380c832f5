// Stand-in for ShareSDK: the signed-in user's details kept by a Platform.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	private final Map<String, String> values = new HashMap<String, String>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	public String getUserId() {
		return values.get("userId");
	}

	public String getUserName() {
		return values.get("userName");
	}

	public String getUserIcon() {
		return values.get("userIcon");
	}

	public String getUserGender() {
		return values.get("userGender");
	}
}
