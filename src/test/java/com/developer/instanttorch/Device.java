/*
 * Configures the Robolectric device each test needs and resets the app's statics, then offers two
 * probes: torchOn reads the torch state recorded for CAMERA_ID, and shake feeds accelerometer
 * readings to whatever listener AccelerometerManager registered. setUp has to run before any
 * activity or service is built, because it stops listening and nulls the fields they fill in.
 * shake relies on the accelerometer that setUp adds.
 */
package com.developer.instanttorch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.PowerManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;

/**
 * Host stand-in: plays the device under Robolectric (camera and flash features, camera "0" for
 * the torch, an accelerometer, a screen that is on) and clears the app's static state, which
 * outlives one test in Robolectric's reused class loader.
 */
final class Device {

	static final String CAMERA_ID = "0";

	/**
	 * Timestamp in nanoseconds of the last reading shake sent; setUp zeroes it, so the first
	 * reading of each test is stamped at one second.
	 */
	private static long time = 0;

	static Application setUp(boolean flash) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, flash);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
		// With flash false this call registers no camera, so there is no CAMERA_ID for the torch
		// code to switch.
		if (flash) {
			CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
			shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
			shadowOf(app.getSystemService(CameraManager.class)).addCamera(CAMERA_ID, characteristics);
			// Gives camera CAMERA_ID a recorded torch mode of off from the start, so torchOn has a
			// value to read before the app touches it.
			app.getSystemService(CameraManager.class).setTorchMode(CAMERA_ID, false);
		}
		shadowOf(app.getSystemService(SensorManager.class))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
		AccelerometerManager.stopListening();
		time = 0;
		FlickerLightSwitch.stopThread = "";
		Instant_Torch_SplashScreen.isCameraSupportedWithFlash = true;
		Instant_Torch.torchLightChecked = true;
		Instant_Torch.flickerLightChecked = true;
		Instant_Torch.shakeCount = 0;
		Instant_Torch.mCameraManager = null;
		Instant_Torch.powerManager = null;
		Instant_Torch.context = null;
		Instant_Torch.torchLight = null;
		Instant_Torch.flickerLight = null;
		Instant_Torch.backgroundTaskButton = null;
		Instant_Torch.flickerProgressValue = 3;
		return app;
	}

	static boolean torchOn(Context context) {
		return shadowOf(context.getSystemService(CameraManager.class)).getTorchMode(CAMERA_ID);
	}

	/** Sends readings whose force (magnitude less gravity) is the one given, a second apart. */
	static void shake(Context context, int times, float force) {
		SensorManager sensorManager = context.getSystemService(SensorManager.class);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < times; i++) {
			// Steps one second per reading, well past AccelerometerManager's 250 ms gap, so every
			// reading over its threshold of 2 is a shake: force 20 gives z = 9.80665 + 20, whose
			// magnitude less gravity is 20, while force 0 gives 0 and reaches only
			// onAccelerationChanged.
			time += 1000000000L;
			shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensor).setTimestamp(time)
					.setValues(new float[] {0, 0, SensorManager.GRAVITY_EARTH + force}).build());
		}
	}
}
