/*
 * Background service that, on each start command, registers a new Instant_Torch as accelerometer
 * listener if none is listening and the sensor exists. It also fills in the shared power manager
 * and, on Marshmallow and later, the camera manager and camera id when they are still null.
 * Removing the task releases the shared legacy camera, and destroying the service re-registers a
 * fresh listener.
 */
package com.developer.instanttorch;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class Instant_Torch_Service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!AccelerometerManager.isListening()) {
			if (AccelerometerManager.isSupported(this)) {
				AccelerometerManager.startListening(new Instant_Torch());
			}
		}
		if (Instant_Torch.powerManager == null) {
			try {
				Instant_Torch.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			} catch (RuntimeException runtimeException) {
				Log.e(getClass().getName(), runtimeException.getMessage());
			}
		}
		// After a boot the main screen has not set the camera handles in this process.
		try {
			// Takes the first id from getCameraIdList; an empty list throws, and the catch below
			// logs it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Instant_Torch.mCameraManager == null) {
				Instant_Torch.mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
				Instant_Torch.mCameraId = Instant_Torch.mCameraManager.getCameraIdList()[0];
			}
		} catch (Exception exception) {
			// String.valueOf turns a null message into the text "null".
			Log.e(getClass().getName(), String.valueOf(exception.getMessage()));
		}
		// START_STICKY asks the system to recreate the service after killing it.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Overriding onTaskRemoved method in case of any removal of Instant
		// Torch Service
		releaseResources();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Rebuilding Accelerometer Manager Class Instance in case of
		// any accidental removal of Instant_Torch_Service
		if (AccelerometerManager.isListening()) {
			// Only when a listener was active: it is stopped and replaced by a new Instant_Torch
			// instance.
			AccelerometerManager.stopListening();
			if (AccelerometerManager.isSupported(this)) {
				AccelerometerManager.startListening(new Instant_Torch());
			}
		}
	}

	private void releaseResources() {
		if (Instant_Torch.camera != null) {
			Instant_Torch.camera.release();
			Instant_Torch.camera = null;
		}
	}
}
