/*
 * Shows a full-screen, title-less about screen whose action-bar label and body text both use the
 * bundled Existence-Light font. It also keeps the shared Instant_Torch.isActive flag true while
 * the screen is created, started or resumed, and false once it pauses, stops or is destroyed.
 */
package com.developer.instanttorch;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class AboutMe_Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.about_me);
		Typeface existence_light_tf = Typeface.createFromAsset(getAssets(),
				"fonts/Existence-Light.otf");
		TextView instant_torch_about_action_bar = (TextView) findViewById(R.id.instant_torch_about_action_bar);
		TextView instant_torch_about_content = (TextView) findViewById(R.id.instant_torch_about_content);
		instant_torch_about_action_bar.setTypeface(existence_light_tf);
		instant_torch_about_content.setTypeface(existence_light_tf);
		Instant_Torch.isActive = true;

	}

	@Override
	protected void onStart() {
		super.onStart();
		Instant_Torch.isActive = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// FlashLightSwitch releases the shared camera only while isActive is false and the flicker
		// loop is stopped, so this flag lets the camera be released.
		Instant_Torch.isActive = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Instant_Torch.isActive = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Instant_Torch.isActive = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Instant_Torch.isActive = false;
	}

}
