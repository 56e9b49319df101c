package com.fenvalio.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.Log;

/**
 * Watches the accelerometer from construction until close(). Shaking starts when the total
 * acceleration goes above threshold (in multiples of gravity) and stops once no reading has gone
 * above it for gap milliseconds.
 */
public class ShakeSensor implements SensorEventListener {

	private static final String TAG = "ShakeSensor";

	private final SensorManager mgr;
	private final double threshold;
	private final long gap;
	private final Callback cb;
	/**
	 * Time of the last reading above the threshold, or 0 while not shaking.
	 */
	private long lastShakeTimestamp = 0;

	public ShakeSensor(Context ctxt, double threshold, long gap, Callback cb) {
		this.threshold = threshold * threshold * SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH;
		this.gap = gap;
		this.cb = cb;

		mgr = (SensorManager) ctxt.getSystemService(Context.SENSOR_SERVICE);
		mgr.registerListener(this, mgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	public void close() {
		mgr.unregisterListener(this);
	}

	/**
	 * Squared magnitudes are compared, so no square root is needed per reading.
	 */
	private boolean isShaking(SensorEvent e) {
		double netForce = e.values[0] * e.values[0];
		netForce += e.values[1] * e.values[1];
		netForce += e.values[2] * e.values[2];
		return threshold < netForce;
	}

	@Override
	public void onSensorChanged(SensorEvent e) {
		long now = SystemClock.uptimeMillis();
		if (isShaking(e)) {
			if (lastShakeTimestamp == 0) {
				lastShakeTimestamp = now;
				Log.d(TAG, "shakingStarted");
				cb.shakingStarted();
			} else {
				lastShakeTimestamp = now;
			}
		} else if (lastShakeTimestamp > 0 && now - lastShakeTimestamp > gap) {
			lastShakeTimestamp = 0;
			Log.d(TAG, "shakingStopped");
			cb.shakingStopped();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface Callback {
		void shakingStarted();

		void shakingStopped();
	}
}
