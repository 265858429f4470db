package com.developer.instanttorch;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the default accelerometer for one AccelerometerListener at a time. Each reading goes
 * to onAccelerationChanged; a reading whose force (its magnitude less gravity, in m/s²) passes
 * SHAKE_THRESHOLD, at least SHAKE_INTERVAL_NS after the last shake, goes to onShake.
 */
public class AccelerometerManager {

	private static final float SHAKE_THRESHOLD = 2f;

	private static final long SHAKE_INTERVAL_NS = 250000000L;

	private static SensorManager sensorManager = null;

	private static AccelerometerListener listener = null;

	private static boolean running = false;

	private static long lastShake = 0;

	private static final SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			final float x = event.values[0];
			final float y = event.values[1];
			final float z = event.values[2];
			listener.onAccelerationChanged(x, y, z);
			final float force = Math.abs((float) Math.sqrt(x * x + y * y + z * z)
					- SensorManager.GRAVITY_EARTH);
			if (force > SHAKE_THRESHOLD && event.timestamp - lastShake >= SHAKE_INTERVAL_NS) {
				lastShake = event.timestamp;
				listener.onShake(force);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	/**
	 * Remembers the context's SensorManager and tells whether it has an accelerometer.
	 */
	public static boolean isSupported(Context ctx) {
		sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager != null
				&& !sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty();
	}

	public static boolean isListening() {
		return running;
	}

	public static void startListening(AccelerometerListener accelerometerListener) {
		listener = accelerometerListener;
		lastShake = Long.MIN_VALUE / 2;
		running = sensorManager.registerListener(sensorEventListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public static void stopListening() {
		running = false;
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
}
