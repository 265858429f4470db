/*
 * Receiver that reads InstantLight.properties from the app's private files directory and starts
 * Instant_Torch_Service only when start_service_on_boot parses as true.
 */
package com.developer.instanttorch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Start_Instant_Torch_On_Boot extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		/******** this is to start the service on boot ***********/

		final String START_ON_BOOT = "start_service_on_boot";
		// Defaults to "false", so a missing or unreadable file leaves the service unstarted.
		String start_service_on_boot = "false";
		InputStream preference_input = null;

		try {

			/************ open config file *************/
			Properties props = new Properties();
			String propFileName = "InstantLight.properties";
			// A missing file throws FileNotFoundException, an IOException caught by the outer
			// catch.
			preference_input = new FileInputStream(context.getFilesDir() + "/"
					+ propFileName);

			/************** finished opening present config file ************/
			try {
				props.load(preference_input);
				// getProperty returns null for a missing key, which Boolean.valueOf treats as
				// false.
				start_service_on_boot = props
						.getProperty(START_ON_BOOT);

			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (preference_input != null) {
				try {
					preference_input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Boolean.valueOf is true only for "true" in any case: "TRUE" starts the service, "yes"
		// does not.
		if (Boolean.valueOf(start_service_on_boot)) {
			Intent myIntent = new Intent(context,
					Instant_Torch_Service.class);
			context.startService(myIntent);
		}
	}
}
