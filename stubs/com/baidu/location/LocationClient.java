// Stand-in for the Baidu location SDK: start() delivers, on the main looper, one fix
// at the position given by the system property "location" as "lat,lng"
// (e.g. -Dlocation=22.2800,114.1580); with the property unset nothing is delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	private final Runnable deliver = new Runnable() {

		@Override
		public void run() {
			String[] position = System.getProperty("location").split(",");
			BDLocation location = new BDLocation(Double.parseDouble(position[0].trim()),
					Double.parseDouble(position[1].trim()));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Ignores the option's scan span, which in the Baidu client sets how often fixes repeat.
	 */
	public void start() {
		started = true;
		if (System.getProperty("location") != null) {
			handler.post(deliver);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	public boolean isStarted() {
		return started;
	}
}
