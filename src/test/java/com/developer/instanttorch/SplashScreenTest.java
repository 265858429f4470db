/*
 * Checks the splash: it shows its label, starts nothing at first, and after 100 ms on the main
 * looper finishes and opens the flash torch on a device with a flash, or the on-screen torch on
 * one with a camera but no flash.
 */
package com.developer.instanttorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	private String launch(Application app) throws Exception {
		Instant_Torch_SplashScreen splash = Robolectric.buildActivity(Instant_Torch_SplashScreen.class)
				.setup().get();
		assertEquals("Instant Torch",
				((TextView) splash.findViewById(R.id.torch_light_splash_label)).getText().toString());
		// peek leaves the queue as it is; null here shows the hand-over waits for the delay.
		assertEquals(null, shadowOf(app).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void handsOverToTheFlashTorchAfter100ms() throws Exception {
		assertEquals(Instant_Torch.class.getName(), launch(Device.setUp(true)));
	}

	@Test
	public void handsOverToTheOnScreenTorchWithoutAFlash() throws Exception {
		Application app = Device.setUp(false);
		// setUp(false) turns off both camera and flash, so the camera alone is turned back on.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		assertEquals(Instant_OnScreen_Torch.class.getName(), launch(app));
	}
}
