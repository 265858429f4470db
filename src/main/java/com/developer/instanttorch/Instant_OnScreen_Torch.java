package com.developer.instanttorch;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Screen used as the light. A click swaps between white and black. System brightness is 255 while
 * resumed and goes back to the saved value on pause, stop and destroy.
 */
public class Instant_OnScreen_Torch extends Activity {

	// Global variables
	public static TextView instant_onscreen_torch = null;

	/**
	 * True while the screen is black with the ONSCREEN_TORCH_LIGHT_ON label.
	 */
	public static boolean isTouched = false;

	public static String ONSCREEN_TORCH_LIGHT_ON = "Turn On";

	public static String ONSCREEN_TORCH_LIGHT_OFF = "Turn Off";

	/**
	 * Every write of this value is skipped unless the latest read succeeded, so the default is
	 * never written.
	 */
	public static float previousBrightness = 30;

	/**
	 * True when the last brightness read failed; all brightness writes are then skipped.
	 */
	public static boolean isSettingNotFoundException = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.instant_onscreen_torch);
		ONSCREEN_TORCH_LIGHT_ON = getString(R.string.onScreen_lightOn);
		ONSCREEN_TORCH_LIGHT_OFF = getString(R.string.onScreen_lightOff);
		instant_onscreen_torch = (TextView) findViewById(R.id.instant_onscreen_torch_text);
		instant_onscreen_torch.setText(ONSCREEN_TORCH_LIGHT_OFF);
		instant_onscreen_torch.setBackgroundColor(Color.WHITE);
		isTouched = false;
		instant_onscreen_torch.setTypeface(Typeface.createFromAsset(
				getAssets(), "fonts/Existence-Light.otf"));
		Instant_Torch.isActive = true;
		// Read before the listener is attached, so click writes see a settled flag.
		try {
			previousBrightness = Settings.System.getInt(
					getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			//If the brightness setting can't be found,
			//isSettingNotFoundException is set to true and
			//SCREEN_BRIGHTNESS is left unchanged
			isSettingNotFoundException = false;
		} catch (SettingNotFoundException e) {
			// This gets called if the settings screen_brightness isn't found
			isSettingNotFoundException = true;
		}
		addListenerOnScreenTorchLight();
	}

	/**
	 * This Function highlights the onScreen TextView
	 * turn on and off according to
	 * on click events
	 */
	public void addListenerOnScreenTorchLight() {
		instant_onscreen_torch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This branch makes the screen white at full brightness 255. The other restores
				// the saved level and goes black.
				if (isTouched) {
					// Turning off the OnScreen Torch Light
					if (!isSettingNotFoundException) {
						Settings.System.putInt(
								getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS, 255);
					}
					instant_onscreen_torch.setBackgroundColor(Color.WHITE);
					instant_onscreen_torch.setText(ONSCREEN_TORCH_LIGHT_OFF);
					isTouched = false;
				} else {
					// Turning on the OnScreen Torch Light
					// Restore the previous Screen Brightness Value
					if (!isSettingNotFoundException) {
						Settings.System.putInt(getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS,
								(int) previousBrightness);
					}
					instant_onscreen_torch.setBackgroundColor(Color.BLACK);
					instant_onscreen_torch.setText(ONSCREEN_TORCH_LIGHT_ON);
					isTouched = true;
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Instant_Torch.isActive = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Instant_Torch.isActive = false;
		// Puts the user's brightness back when the screen is left.
		if (!isSettingNotFoundException) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS,
					(int) previousBrightness);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Instant_Torch.isActive = false;
		if (!isSettingNotFoundException) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS,
					(int) previousBrightness);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Instant_Torch.isActive = true;
		// Re-read on each resume so changes made while paused are kept. The read comes before the
		// 255 write, so the saved value is never 255.
		try {
			previousBrightness = Settings.System.getInt(
					getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			//If the brightness setting can't be found,
			//isSettingNotFoundException is set to true and
			//SCREEN_BRIGHTNESS is left unchanged
			isSettingNotFoundException = false;
		} catch (SettingNotFoundException e) {
			// This gets called if the settings screen_brightness isn't found
			isSettingNotFoundException = true;
		}
		if (!isSettingNotFoundException) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, 255);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Instant_Torch.isActive = false;
		if (!isSettingNotFoundException) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS,
					(int) previousBrightness);
		}
	}
}
