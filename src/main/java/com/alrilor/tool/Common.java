/*
 * App-wide static helpers: the version code and name read from package info, and a Baidu location
 * client whose listener writes every fix into the static latitude and longitude fields for other
 * code to read. startLocation stops any running client before it creates a new one.
 */
package com.alrilor.tool;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class Common {
	/** 当前位置 **/
	public static double latitude;
	public static double longitude;
	private static LocationClient client;

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			// -1 here and the empty name below signal a failed package lookup.
			return -1;
		}
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 开始定位
	 */
	public static void startLocation(Context context) {
		closeLocation();
		// The application context keeps the client from holding on to an activity.
		client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		// Fixes come in Baidu's bd09ll coordinates, so points compared with them must use the same
		// system.
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Written from the location callback; both fields stay 0 until the first fix
				// arrives.
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		});
		client.start();
	}

	public static void closeLocation() {
		if (client != null && client.isStarted()) {
			client.stop();
		}
	}
}
