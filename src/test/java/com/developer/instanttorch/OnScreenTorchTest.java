/*
 * Checks Instant_OnScreen_Torch: opening it and each tap swap a white "Turn Off" screen at
 * brightness 255 with a black "Turn On" one at the brightness found on opening, and pausing puts
 * that value back. With no brightness setting present, taps must write none.
 */
package com.developer.instanttorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnScreenTorchTest {

	private static int color(TextView view) {
		// Works only while the view's background is a plain ColorDrawable; any other background
		// makes the cast fail.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void tapsSwapWhiteAtFullBrightnessAndBlackAtTheSavedOne() throws Exception {
		ContentResolver resolver = Device.setUp(false).getContentResolver();
		// Brightness 40 is the value the screen should remember and put back.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 40);
		ActivityController<Instant_OnScreen_Torch> controller =
				Robolectric.buildActivity(Instant_OnScreen_Torch.class).setup();
		TextView screen = controller.get().findViewById(R.id.instant_onscreen_torch_text);
		assertEquals(Color.WHITE, color(screen));
		assertEquals("Turn Off", screen.getText().toString());
		assertEquals(255, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));

		screen.performClick();
		assertEquals(Color.BLACK, color(screen));
		assertEquals("Turn On", screen.getText().toString());
		assertEquals(40, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));

		screen.performClick();
		assertEquals(Color.WHITE, color(screen));
		assertEquals(255, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));

		// Leaving while lit must still restore 40.
		controller.pause();
		assertEquals(40, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void withoutABrightnessSettingNothingIsWritten() throws Exception {
		ContentResolver resolver = Device.setUp(false).getContentResolver();
		TextView screen = Robolectric.buildActivity(Instant_OnScreen_Torch.class).setup().get()
				.findViewById(R.id.instant_onscreen_torch_text);
		// Two taps run the dark and the lit step once each, and neither may create the missing
		// setting.
		screen.performClick();
		screen.performClick();
		assertNull(Settings.System.getString(resolver, Settings.System.SCREEN_BRIGHTNESS));
	}
}
