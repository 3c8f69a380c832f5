// Stand-in for the Getui push SDK: initialize() gives the app a generated client id the way
// Getui does, as a broadcast "com.igexin.sdk.action.<PUSH_APPID meta-data>" to the app's own
// package whose extras hold action=10002 and clientid.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {
	private static final PushManager instance = new PushManager();
	private final String clientId = UUID.randomUUID().toString().replace("-", "");

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		String appId;
		try {
			appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		Intent intent = new Intent("com.igexin.sdk.action." + appId);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	/**
	 * Sends nothing and always returns true, where Getui reports the feedback to its server.
	 */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}
}
