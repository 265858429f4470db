/*
 * Splash screen that checks whether the device reports both a camera and a camera flash. After a
 * 100 ms delay it opens the flash torch screen if both exist, or the on-screen white-light torch
 * otherwise. It then finishes itself, so Back does not return to it.
 */
package com.developer.instanttorch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class Instant_Torch_SplashScreen extends Activity {

	/**
	 * Starts true and is only set false here, so once a device lacks either feature the flag stays
	 * false for the process.
	 */
	public static transient boolean isCameraSupportedWithFlash = true;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PackageManager pm = getPackageManager();
		// Missing either feature is enough to fall back to the on-screen torch.
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
				|| !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			isCameraSupportedWithFlash = false;
		}
		setContentView(R.layout.instant_torch_splashscreen);
		Typeface existence_light_tf = Typeface.createFromAsset(getAssets(),
				"fonts/Existence-Light.otf");
		TextView torch_light_splash_label = (TextView) findViewById(R.id.torch_light_splash_label);
		torch_light_splash_label.setTypeface(existence_light_tf);
		// A Handler made on the main thread runs the posted runnable on that thread, so starting
		// activities there is allowed.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (isCameraSupportedWithFlash) {
					startActivity(new Intent(Instant_Torch_SplashScreen.this,
							Instant_Torch.class));
				} else {
					startActivity(new Intent(Instant_Torch_SplashScreen.this,
							Instant_OnScreen_Torch.class));
				}
				finish();
			}
		}, 100L);
	}
}
