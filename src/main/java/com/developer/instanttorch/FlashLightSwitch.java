package com.developer.instanttorch;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;

public class FlashLightSwitch {

	/**
	 * Toggles the steady torch. Returns true only when the legacy Camera cannot be opened; on API
	 * 23 and up no Camera is opened here.
	 */
	public static boolean onTorchLightSelection() {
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
		// torchLightChecked true means this press turns the light on, and the flag is cleared as
		// it does.
		if (Instant_Torch.torchLightChecked) {
			// STOP ends a running flicker loop at its next check. flickerLightChecked is cleared
			// first, so the call below takes its stop branch.
			FlickerLightSwitch.stopThread = FlickerLightSwitch.STOP;
			Instant_Torch.torchLightChecked = false;
			Instant_Torch.flickerLightChecked = false;
			if (Instant_Torch.torchLight != null) {
				Instant_Torch.torchLight
						.setText(Instant_Torch.TORCH_LIGHT_OFF);
			}
			if (Instant_Torch.flickerLight != null) {
				Instant_Torch.flickerLight
						.setText(Instant_Torch.FLICKER_LIGHT_OFF);
			}
			FlickerLightSwitch.onFlickerLightSelection();
			//If Android Build Version is lesser than Marshmallow Version
			//Then Continue with Android old phone flashlight on approach
			//Or Else proceed with Built-In CameraManager Class API
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// parameters is non-null in the legacy branch, because it is read under the same
				// API 23 test above.
				Instant_Torch.turnOnFlashLight();
			} else {
				parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
				camera.startPreview();
			}
		} else {
			try {
				Instant_Torch.torchLightChecked = true;
				if (Instant_Torch.torchLight != null) {
					Instant_Torch.torchLight
							.setText(Instant_Torch.TORCH_LIGHT_ON);
				}
				//If Android Build Version is lesser than Marshmallow Version
				//Then Continue with Android old phone flashlight off approach
				//Or Else proceed with Built-In CameraManager Class API
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Instant_Torch.turnOffFlashLight();
				} else {
					parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
					camera.stopPreview();
				}
			} finally {
				// The legacy camera is freed only when flicker is stopped, no screen is active and
				// a camera is held. Clearing the static makes the next toggle reopen it.
				if (FlickerLightSwitch.STOP.equals(FlickerLightSwitch.stopThread)
						&& !Instant_Torch.isActive && camera != null) {
					//Release Camera Widget at this stage
					camera.release();
					Instant_Torch.camera = null;
				}
			}
		}
		return isCameraError;
	}
}
