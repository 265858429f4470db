package com.developer.instanttorch;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;

public class FlickerLightSwitch {

	/**
	 * When equal to STOP, FlickerThread.run returns at its next check; any other value lets the
	 * running loop keep flickering.
	 */
	public static transient String stopThread = "";

	/**
	 * The loop started last. Any other loop returns at its next check, so a quick restart does not
	 * leave the old one running.
	 */
	static volatile FlickerThread running = null;

	public static String STOP = "stop";

	/**
	 * Toggles flicker. Returns true only when the legacy Camera cannot be opened.
	 */
	public static boolean onFlickerLightSelection() {
		Camera camera = null;
		Parameters parameters = null;
		boolean isCameraError = false;
		//If Android Build Version is lesser than Marshmallow Version
		//Then Continue with Android old phone flashlight approach
		//Or Else proceed with Built-In CameraManager Class API
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			camera = Instant_Torch.camera;
			if (camera == null) {
				try {
					camera = Camera.open();
				} catch (RuntimeException exception) {
					isCameraError = true;
					return isCameraError;
				}
				Instant_Torch.camera = camera;
			}
			if (camera == null) {
				isCameraError = true;
				return isCameraError;
			}
			parameters = camera.getParameters();
		}
		// Each call builds a new runnable and thread. The thread is started only in the start
		// branch.
		FlickerThread flt = new FlickerThread(parameters, camera);
		Thread flickerThread = new Thread(flt);

		// flickerLightChecked true means this press starts flickering. stopThread is cleared so
		// the torch call below does not release the camera. torchLightChecked is cleared so that
		// call takes its off branch.
		if (Instant_Torch.flickerLightChecked) {
			running = flt;
			stopThread = "";
			Instant_Torch.torchLightChecked = false;
			if (Instant_Torch.flickerLight != null) {
				Instant_Torch.flickerLight
						.setText(Instant_Torch.FLICKER_LIGHT_OFF);
			}
			if (Instant_Torch.torchLight != null) {
				Instant_Torch.torchLight
						.setText(Instant_Torch.TORCH_LIGHT_OFF);
			}
			FlashLightSwitch.onTorchLightSelection();
			Instant_Torch.flickerLightChecked = false;
			// Started only after the flags and labels are set, so the loop does not see a stale
			// STOP.
			flickerThread.start();
		} else {
			// Stop branch: the light is turned off. The running loop returns once stopThread
			// becomes STOP.
			Instant_Torch.flickerLightChecked = true;
			if (Instant_Torch.flickerLight != null) {
				Instant_Torch.flickerLight
						.setText(Instant_Torch.FLICKER_LIGHT_ON);
			}
			//If Android Build Version is lesser than Marshmallow Version
			//Then Continue with Android old phone flashlight on approach
			//Or Else proceed with Built-In CameraManager Class API
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Instant_Torch.turnOffFlashLight();
			} else {
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.startPreview();
			}
			stopThread = STOP;
		}
		return isCameraError;
	}

	/* Declare a class FlickerThread */
	static class FlickerThread implements Runnable {

		/**
		 * Alternates 0 and 1: 0 turns the flash off this pass, 1 turns it on, so the first pass
		 * turns it off.
		 */
		int count = 0;
		Parameters parameters = null;
		Camera camera = null;

		public FlickerThread(Parameters parameters, Camera camera) {
			this.parameters = parameters;
			this.camera = camera;
		}

		@Override
		public void run() {
			// At most 1000 toggles (500 on/off cycles), after which the thread ends by itself.
			for (int i = 0; i < 1000; i++) {
				if (STOP.equals(stopThread) || running != this) {
					return;
				}
				// Now we will be flickering count = 1 . then count = 0
				if (count == 1) {
					//If Android Build Version is lesser than Marshmallow Version
					//Then Continue with Android old phone flashlight approach
					//Or Else proceed with Built-In CameraManager Class API
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						Instant_Torch.turnOnFlashLight();
					} else {
						parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
					}
					count = 0;
				} else {
					//If Android Build Version is lesser than Marshmallow Version
					//Then Continue with Android old phone flashlight on approach
					//Or Else proceed with Built-In CameraManager Class API
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						Instant_Torch.turnOffFlashLight();
					} else {
						parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					}
					count = 1;
				}
				// Legacy parameters are applied only while not stopped, so a stop request after
				// the toggle is not undone here.
				if (!STOP.equals(stopThread)) {
					//If Android Build Version is lesser than Marshmallow Version
					//Then Continue with Android old phone flashlight approach
					//Or Else proceed with Built-In CameraManager Class API
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						camera.setParameters(parameters);
						camera.startPreview();
					}
				}
				// Below is the set back time for the flashlight
				try {
					// Pause is flickerProgressValue × 80 ms, e.g. 5 gives 400 ms. An interrupt is
					// only printed and the loop goes on.
					Thread.sleep(Instant_Torch.flickerProgressValue * 80);
				} catch (InterruptedException exception) {
					// Print any error message
					exception.printStackTrace();
				}
			}
		}

	}

}
