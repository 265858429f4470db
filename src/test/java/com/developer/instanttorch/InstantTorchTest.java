/*
 * Exercises the main Instant_Torch screen under Robolectric: each test starts from
 * Device.setUp(true) and a fully set-up activity, presses buttons or menu items, and checks the
 * torch state Device reports, the labels, the components started or stopped and the flags in
 * InstantLight.properties. Helpers find views, list Instant_Torch_Service as running, find the
 * live FlickerThread through stack traces and load the stored flags. Flicker runs on a real
 * thread, so those tests poll and join with time limits instead of idling the looper.
 */
package com.developer.instanttorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.PowerManager;
import android.view.Menu;
import android.widget.Button;
import android.widget.PopupMenu;
import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Properties;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstantTorchTest {

	private Application app;
	private ActivityController<Instant_Torch> controller;
	private Instant_Torch activity;

	@Before
	public void setUp() throws Exception {
		app = Device.setUp(true);
		controller = Robolectric.buildActivity(Instant_Torch.class).setup();
		activity = controller.get();
	}

	private Button button(int id) {
		return activity.findViewById(id);
	}

	private String label(int id) {
		return button(id).getText().toString();
	}

	private void serviceRunning(boolean running) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, Instant_Torch_Service.class);
		// Replaces the running-service list wholesale: true lists only Instant_Torch_Service,
		// false leaves it empty.
		shadowOf(app.getSystemService(ActivityManager.class))
				.setServices(running ? Collections.singletonList(info) : Collections.emptyList());
	}

	private static Thread flickerThread() throws InterruptedException {
		// Polls up to 100 times, 10 ms apart, about one second in all, for a thread with a
		// FlickerThread frame on its stack; null means none appeared in that time.
		for (int i = 0; i < 100; i++) {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement frame : thread.getStackTrace()) {
					if (frame.getClassName().equals(FlickerLightSwitch.FlickerThread.class.getName())) {
						return thread;
					}
				}
			}
			Thread.sleep(10);
		}
		return null;
	}

	private Properties stored() throws Exception {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(app.getFilesDir() + "/InstantLight.properties")) {
			properties.load(in);
		}
		return properties;
	}

	@Test
	public void torchButtonTogglesTheFlashAndSaysWhatTheNextPressDoes() throws Exception {
		// Each label names what the next press does, so it reads On while the torch is off.
		assertEquals("Torch light - On", label(R.id.torch_light_content));
		button(R.id.torch_light_content).performClick();
		assertTrue(Device.torchOn(app));
		assertEquals("Torch light - Off", label(R.id.torch_light_content));
		button(R.id.torch_light_content).performClick();
		assertFalse(Device.torchOn(app));
		assertEquals("Torch light - On", label(R.id.torch_light_content));
	}

	@Test
	public void flickerBlinksUntilTheNextPressTurnsItOff() throws Exception {
		button(R.id.flicker_light_content).performClick();
		assertEquals("Flicker light - Off", label(R.id.flicker_light_content));
		Thread thread = flickerThread();
		assertNotNull(thread);
		boolean seenOn = false;
		// Blinking runs off the main thread, so this polls up to 40 times, 20 ms apart, for at
		// least one lit moment rather than checking a single instant.
		for (int i = 0; i < 40 && !seenOn; i++) {
			Thread.sleep(20);
			seenOn = Device.torchOn(app);
		}
		assertTrue(seenOn);

		button(R.id.flicker_light_content).performClick();
		// The off press must end the thread within a second and leave the torch dark, and plain
		// torch control must work again afterwards.
		thread.join(1000);
		assertFalse(thread.isAlive());
		assertFalse(Device.torchOn(app));
		assertEquals("Flicker light - On", label(R.id.flicker_light_content));
		button(R.id.torch_light_content).performClick();
		assertTrue(Device.torchOn(app));

		button(R.id.flicker_light_content).performClick();
		thread = flickerThread();
		// Off then on in quick succession: the first thread must still end although a new one
		// starts right after, and the last press turns the newer flicker off so no blinking thread
		// runs into later tests.
		button(R.id.flicker_light_content).performClick();
		button(R.id.flicker_light_content).performClick();
		thread.join(1000);
		assertFalse(thread.isAlive());
		button(R.id.flicker_light_content).performClick();
	}

	@Test
	public void theFifthStrongShakeWithTheScreenOnTogglesTheTorch() throws Exception {
		assertTrue(AccelerometerManager.isListening());
		// Every reading here passes AccelerometerManager's threshold of 2, the force-10 ones too,
		// so the test expects the activity itself to pass over those: four strong shakes plus one
		// more strong one are what light the torch.
		Device.shake(app, 4, 20);
		Device.shake(app, 3, 10);
		assertFalse(Device.torchOn(app));
		Device.shake(app, 1, 20);
		assertTrue(Device.torchOn(app));
		// The next five strong shakes leave the torch lit and five more turn it off.
		Device.shake(app, 5, 20);
		assertTrue(Device.torchOn(app));
		Device.shake(app, 5, 20);
		assertFalse(Device.torchOn(app));
	}

	@Test
	public void shakesDoNothingWhileTheScreenIsOffOrThePhoneLiesStill() throws Exception {
		// Force 0 never reaches onShake, only onAccelerationChanged; these twenty readings also
		// move Device's clock twenty seconds on.
		Device.shake(app, 20, 0);
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		Device.shake(app, 5, 20);
		// With the screen off no shake is counted at all, and once it is back on four strong
		// shakes still fall short of lighting the torch.
		assertEquals(0, Instant_Torch.shakeCount);
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
		Device.shake(app, 4, 20);
		assertFalse(Device.torchOn(app));
	}

	@Test
	public void backgroundButtonStartsTheShakeServiceThatKeepsWorkingWhenTheScreenIsGone() throws Exception {
		assertEquals("Add as background Task", label(R.id.background_service_setting));
		button(R.id.background_service_setting).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(Instant_Torch_Service.class.getName(), started.getComponent().getClassName());
		assertEquals("Remove background Task", label(R.id.background_service_setting));
		Robolectric.buildService(Instant_Torch_Service.class, started).create().startCommand(0, 1);
		// Listed as running before the pause: here the shake listener is expected to outlast the
		// activity leaving the screen, while the leaving-the-screen test, with no service listed,
		// expects it stopped.
		serviceRunning(true);

		controller.pause().stop();
		assertTrue(AccelerometerManager.isListening());
		Device.shake(app, 5, 20);
		assertTrue(Device.torchOn(app));

		controller.start().resume();
		assertEquals("Remove background Task", label(R.id.background_service_setting));
		button(R.id.background_service_setting).performClick();
		assertEquals(Instant_Torch_Service.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("Add as background Task", label(R.id.background_service_setting));
	}

	@Test
	public void moreViewOpensTheMenuWhichShowsOnlyTheItemsThatApply() throws Exception {
		activity.findViewById(R.id.instant_torch_action_bar_more).performClick();
		// Lets the work the click posted run before the inflater factory is checked.
		ShadowLooper.idleMainLooper();
		assertNotNull(activity.getLayoutInflater().getFactory());

		// The PopupMenu just supplies a real Menu to inflate R.menu.main into, so
		// onPrepareOptionsMenu can be called directly; each on/off pair should show exactly one
		// item.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.getMenuInflater().inflate(R.menu.main, menu);
		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.action_flash_onAppLaunch).isVisible());
		assertFalse(menu.findItem(R.id.action_flash_offAppLaunch).isVisible());
		assertTrue(menu.findItem(R.id.action_start_onBoot).isVisible());
		assertFalse(menu.findItem(R.id.action_stop_onBoot).isVisible());

		// Turning boot start on swaps the boot pair and leaves the flash-on-launch pair as it was.
		shadowOf(activity).clickMenuItem(R.id.action_start_onBoot);
		activity.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.action_start_onBoot).isVisible());
		assertTrue(menu.findItem(R.id.action_stop_onBoot).isVisible());
		assertTrue(menu.findItem(R.id.action_flash_onAppLaunch).isVisible());
	}

	@Test
	public void menuStoresBothFlagsAndFlashOnLaunchLightsTheTorchAtEachResume() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.action_start_onBoot);
		assertEquals("true", stored().getProperty("start_service_on_boot"));
		shadowOf(activity).clickMenuItem(R.id.action_flash_onAppLaunch);
		assertEquals("true", stored().getProperty("start_flash_on_launch"));
		// Both keys live in one file, so storing the second flag must keep the first.
		assertEquals("true", stored().getProperty("start_service_on_boot"));

		// Pausing puts the torch out; with start_flash_on_launch stored, each resume lights it
		// again and the label offers Off.
		controller.pause();
		assertFalse(Device.torchOn(app));
		controller.resume();
		assertTrue(Device.torchOn(app));
		assertEquals("Torch light - Off", label(R.id.torch_light_content));

		shadowOf(activity).clickMenuItem(R.id.action_flash_offAppLaunch);
		shadowOf(activity).clickMenuItem(R.id.action_stop_onBoot);
		controller.pause().resume();
		assertFalse(Device.torchOn(app));
		assertEquals("false", stored().getProperty("start_service_on_boot"));
	}

	@Test
	public void aboutAndOnScreenTorchOpenTheirScreens() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.action_about);
		assertEquals(AboutMe_Activity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		button(R.id.onscreen_torch_button).performClick();
		assertEquals(Instant_OnScreen_Torch.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitReleasesTheTorchAndEndsTheProcess() throws Exception {
		button(R.id.torch_light_content).performClick();
		SecurityManager previous = System.getSecurityManager();
		// Allows every permission, restoring the previous manager in finally included, but turns
		// System.exit into a SecurityException carrying the status, so the test outlives the exit
		// and can check that it was 0.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			shadowOf(activity).clickMenuItem(R.id.action_exit);
			// Reached only if the menu item returned without calling System.exit.
			throw new AssertionError("Exit did not end the process");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		// Everything the exit item does before exiting must already have happened: finish, torch
		// off, listener stopped and isActive cleared.
		assertTrue(activity.isFinishing());
		assertFalse(Device.torchOn(app));
		assertFalse(AccelerometerManager.isListening());
		assertFalse(Instant_Torch.isActive);
	}

	@Test
	public void leavingTheScreenStopsFlickerTheTorchAndTheShakeListener() throws Exception {
		button(R.id.flicker_light_content).performClick();
		Thread thread = flickerThread();
		controller.pause();
		// Pausing must end the flicker thread within a second and leave both the torch and the
		// listener off.
		thread.join(1000);
		assertFalse(thread.isAlive());
		assertFalse(Device.torchOn(app));
		assertFalse(AccelerometerManager.isListening());
	}

	@Test
	public void aDeviceWithoutACameraIsTold() throws Exception {
		// Reconfigures the device without camera or flash and resets the statics before a second
		// activity is built; the file is deleted so stored() can only see what this activity
		// writes.
		Device.setUp(false);
		new File(app.getFilesDir(), "InstantLight.properties").delete();
		activity = Robolectric.buildActivity(Instant_Torch.class).setup().get();
		assertEquals("Device doesn't support this feature", ShadowToast.getTextOfLatestToast());
		assertNull(Instant_Torch.torchLight);
		shadowOf(activity).clickMenuItem(R.id.action_start_onBoot);
		assertEquals("true", stored().getProperty("start_service_on_boot"));
	}
}
