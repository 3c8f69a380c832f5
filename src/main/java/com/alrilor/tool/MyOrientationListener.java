/*
 * Wraps the orientation sensor: start registers this object at UI rate if the device has the
 * sensor, and stop unregisters it. Each event's first value, the azimuth in degrees, goes to the
 * listener set with setOnOrientationListener, but only when it differs from the previous reading
 * by more than one degree.
 */
package com.alrilor.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听
 */
public class MyOrientationListener implements SensorEventListener {

	private SensorManager sensorManager;
	/**
	 * The previous reading, starting at 0.
	 */
	private float lastX;
	private OnOrientationListener onOrientationListener;

	public MyOrientationListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@SuppressWarnings("deprecation")
	public void start() {
		// getDefaultSensor returns null on devices without this sensor, and start then does
		// nothing.
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		// lastX is updated on every event, so consecutive readings are compared: 91.5 after 90.0
		// is reported, but a slow turn of 0.5 degree per event never is.
		if (Math.abs(x - lastX) > 1.0) {
			onOrientationListener.onOrientationChanged(x);
		}
		lastX = x;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
		this.onOrientationListener = onOrientationListener;
	}

	public interface OnOrientationListener {
		void onOrientationChanged(float x);
	}
}
