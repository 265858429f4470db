/*
 * Drives the boot path: a BOOT_COMPLETED broadcast is expected to start Instant_Torch_Service only
 * when InstantLight.properties in the app's files directory holds start_service_on_boot=true, and
 * that service alone must then turn strong shakes into torch light.
 */
package com.developer.instanttorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import java.io.FileWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BootServiceTest {

	private static Intent boot(Application app) {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the broadcast's queued receiver work on the main looper before the started-service
		// queue is read; getNextStartedService gives null when nothing was started.
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedService();
	}

	private static void storeStartOnBoot(Application app, String value) throws Exception {
		try (FileWriter out = new FileWriter(app.getFilesDir() + "/InstantLight.properties")) {
			out.write("start_service_on_boot=" + value + "\n");
		}
	}

	@Test
	public void bootStartsTheServiceWhoseStrongShakesLightTheTorchWithNoScreenOpened() throws Exception {
		Application app = Device.setUp(true);
		storeStartOnBoot(app, "true");
		Intent started = boot(app);
		assertEquals(Instant_Torch_Service.class.getName(), started.getComponent().getClassName());

		// No activity is built in this test, so creating and starting the service is what must
		// register the shake listener.
		Robolectric.buildService(Instant_Torch_Service.class, started).create().startCommand(0, 1);
		assertTrue(AccelerometerManager.isListening());
		Device.shake(app, 5, 20);
		assertTrue(Device.torchOn(app));
	}

	@Test
	public void bootStartsNothingWithoutTheFlag() throws Exception {
		Application app = Device.setUp(true);
		assertNull(boot(app));
		storeStartOnBoot(app, "false");
		assertNull(boot(app));
	}
}
