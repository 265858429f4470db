/*
 * Runs the torch app's main screen: it wires buttons for a steady torch, a flicker light, a
 * background shake service and an on-screen light, and keeps a small properties file of on-boot
 * and on-launch switches in app storage. onCreate stores the activity in the static context,
 * creates that file with defaults, binds views and localized labels, and picks a camera id on
 * Android M and later. Older releases use the legacy Camera, opened in onPostCreate or onResume.
 * Button clicks and strong shakes hand off to FlashLightSwitch and FlickerLightSwitch, and a true
 * result from either is shown as a camera-in-use message. Each pause, stop or destroy calls
 * releaseResources, and onResume re-opens what it needs and, when the launch switch is set, lights
 * the torch again.
 */
package com.developer.instanttorch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Instant_Torch extends Activity implements AccelerometerListener {

    /**
     * Static, so the views can be reached without an activity reference; each is reassigned in
     * onCreate and null-checked in onPostCreate and onResume for runs where the camera feature
     * check skipped binding.
     */
    public static transient Button torchLight;
    public static transient Button flickerLight;
    public static transient Button backgroundTaskButton;
    public static transient Button onScreenTorchButton;
    /**
     * Speed value derived from the seek bar in onProgressChanged; it starts at 3 and never drops
     * below 1.
     */
    public static transient int flickerProgressValue = 3;
    public static String INSTANT_TORCH = "Instant Torch";
    /**
     * These English defaults hold only until onCreate replaces them with string resources, so code
     * that reads them before then sees the literals.
     */
    public static String TORCH_LIGHT_ON = "Torch light - On";
    public static String FLICKER_LIGHT_ON = "Flicker light - On";
    public static String TORCH_LIGHT_OFF = "Torch light - Off";
    public static String FLICKER_LIGHT_OFF = "Flicker light - Off";
    /**
     * BOOT_ACTION and LAUNCH_ACTION are logical keys passed to getAppProperty and
     * updateUserPreferences, which map them to the stored names START_ON_BOOT and START_ON_LAUNCH.
     */
    public static String BOOT_ACTION = "Boot_Action";
    public static String LAUNCH_ACTION = "Launch_Action";
    /**
     * Reset to true in every releaseResources call; onPostCreate and onResume apply the
     * launch-time torch only while it is true.
     */
    public static transient boolean torchLightChecked = true;
    public static transient boolean flickerLightChecked = true;
    /**
     * Counts strong shakes in onShake, cycling through 1 to 10.
     */
    public static int shakeCount = 0;
    /**
     * Legacy camera handle, used only below Android M; opened in onPostCreate or onResume, then
     * released and nulled in releaseResources so the next resume re-opens it.
     */
    public static transient Camera camera;
    /**
     * Set in onCreate on Android M and later only; the torch is switched through it using the id
     * of the first camera listed.
     */
    public static CameraManager mCameraManager;
    public static String mCameraId;
    /**
     * Holds this activity once onCreate runs; the property helpers and toasts depend on it, and
     * the listeners check it for null before toasting.
     */
    public static transient Context context = null;
    /**
     * True from onStart and onResume until onPause, onStop, onDestroy or the exit item clears it.
     */
    public static transient boolean isActive = false;
    public static String ADD_BACKGROUND_TASK = "Add as background Task",
            REMOVE_BACKGROUND_TASK = "Remove background Task";
    /**
     * Fetched lazily in onCreate, onResume and releaseResources, each time only if still null;
     * onShake reads it to tell whether the screen is on.
     */
    public static transient PowerManager powerManager = null;
    /**
     * APP_PROPERTY_FILE is appended directly to the app's files directory, which is why it begins
     * with a slash; START_ON_BOOT and START_ON_LAUNCH are the key names stored inside.
     */
    public static String START_ON_BOOT = "start_service_on_boot",
            START_ON_LAUNCH = "start_flash_on_launch",
            APP_PROPERTY_FILE = "/InstantLight.properties";
    public TextView flicker_light_label, flicker_light_label_more, torch_light_label,
            instant_torch_action_bar, instant_torch_action_bar_more;
    private SeekBar flashFlickerSeekBar;

    /**
     * Switches the torch on by camera id through CameraManager; below Android M it does nothing.
     * Any failure, including a call before onCreate has set the manager or id, is printed and
     * swallowed.
     */
    @SuppressLint("NewApi")
    public static void turnOnFlashLight() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mCameraManager.setTorchMode(mCameraId, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of turnOnFlashLight with false; releaseResources calls it on M and later, so the
     * torch goes out whenever the activity leaves the foreground.
     */
    @SuppressLint("NewApi")
    public static void turnOffFlashLight() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mCameraManager.setTorchMode(mCameraId, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title request and full-screen flags must come before setContentView, because
        // requesting a window feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_instant__torch);
        // Must be set before createDefaultPropertiesFile and getAppProperty, which build their
        // path from Instant_Torch.context.
        context = this;
        final PackageManager pm = context.getPackageManager();
        try {
            if (powerManager == null) {
                powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            }
        } catch (RuntimeException runtimeException) {
            Log.e(INSTANT_TORCH, runtimeException.getMessage());
        }
        // Without a camera only the toast runs: no views are bound, no listeners attached and no
        // camera id chosen in this call, so the static buttons keep whatever they held before.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(context, "Device doesn't support this feature", Toast.LENGTH_LONG).show();
        } else {
            // Writes defaults only when the file is absent, so later reads of the switches find
            // keys rather than a missing file.
            createDefaultPropertiesFile();
            final Typeface existence_light_tf = Typeface.createFromAsset(getAssets(), "fonts/Existence-Light.otf");
            torchLight = (Button) findViewById(R.id.torch_light_content);
            flickerLight = (Button) findViewById(R.id.flicker_light_content);
            flashFlickerSeekBar = (SeekBar) findViewById(R.id.flashFlickerRateId);
            torch_light_label = (TextView) findViewById(R.id.torch_light_label);
            flicker_light_label = (TextView) findViewById(R.id.flicker_light_label);
            instant_torch_action_bar = (TextView) findViewById(R.id.instant_torch_action_bar);
            instant_torch_action_bar_more = (TextView) findViewById(R.id.instant_torch_action_bar_more);
            backgroundTaskButton = (Button) findViewById(R.id.background_service_setting);
            onScreenTorchButton = (Button) findViewById(R.id.onscreen_torch_button);
            torchLight.setTypeface(existence_light_tf);
            flickerLight.setTypeface(existence_light_tf);
            torch_light_label.setTypeface(existence_light_tf);
            flicker_light_label.setTypeface(existence_light_tf);
            instant_torch_action_bar.setTypeface(existence_light_tf);
            backgroundTaskButton.setTypeface(existence_light_tf);
            onScreenTorchButton.setTypeface(existence_light_tf);
            // Replaces the English literals with localized resources; every later setText in this
            // class reads these fields.
            TORCH_LIGHT_ON = getString(R.string.torch_light);
            TORCH_LIGHT_OFF = getString(R.string.torch_light_off);
            FLICKER_LIGHT_ON = getString(R.string.flicker_light);
            FLICKER_LIGHT_OFF = getString(R.string.flicker_light_off);
            ADD_BACKGROUND_TASK = getString(R.string.action_run_Background_Service);
            REMOVE_BACKGROUND_TASK = getString(R.string.action_remove_Background_Service);
            // Each label names the action a tap will take, so the idle state shows the on text.
            torchLight.setText(TORCH_LIGHT_ON);
            flickerLight.setText(FLICKER_LIGHT_ON);
            flashFlickerSeekBar.setProgress(3);
            addListenerOnFlashSeekBarOnChange();
            addListenerOnTorchLightButton();
            addListenerOnFlickerLightButton();
            addListenerOnMoreButton();
            addListenerOnBackgroundTaskButton();
            addListenerOnScreenButton();
            // We check if service already running in background or not
            // If running then display Stop Background service in button, else
            // display Start Background Service Text on button
            if (!isMyServiceRunning(Instant_Torch_Service.class)) {
                backgroundTaskButton.setText(ADD_BACKGROUND_TASK);
            } else {
                backgroundTaskButton.setText(REMOVE_BACKGROUND_TASK);
            }
            isActive = true;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    // Takes the first id the manager lists; an empty list throws
                    // ArrayIndexOutOfBoundsException, which the catch below turns into the
                    // unsupported-device toast, leaving mCameraId unset.
                    mCameraId = mCameraManager.getCameraIdList()[0];
                }
            } catch (Exception e) {
                Toast.makeText(context, "Device doesn't support this feature", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Toggle Torch Light
    public void addListenerOnTorchLightButton() {
        torchLight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Delegates the toggle; a true result is treated as the camera being busy and is
                // shown as a toast.
                final boolean isCameraError = FlashLightSwitch.onTorchLightSelection();
                if (isCameraError && context != null) {
                    Toast.makeText(context, "Camera Already in use", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // Toggle Flicker Light
    public void addListenerOnFlickerLightButton() {
        flickerLight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Same pattern for flicker mode, which releaseResources stops through
                // FlickerLightSwitch.stopThread.
                final boolean isCameraError = FlickerLightSwitch.onFlickerLightSelection();
                if (isCameraError && context != null) {
                    Toast.makeText(context, "Camera Already in use", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // Start or stop the background shake service
    public void addListenerOnBackgroundTaskButton() {
        backgroundTaskButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Decides from the system's list of running services rather than from the button
                // label, so the label is corrected even if the service was started or stopped
                // elsewhere.
                if (!isMyServiceRunning(Instant_Torch_Service.class)) {
                    backgroundTaskButton.setText(REMOVE_BACKGROUND_TASK);
                    Instant_Torch.this.startService(new Intent(context, Instant_Torch_Service.class));
                    Toast.makeText(context, "Shake feature added to background task", Toast.LENGTH_LONG).show();
                } else {
                    backgroundTaskButton.setText(ADD_BACKGROUND_TASK);
                    Instant_Torch.this.stopService(new Intent(context, Instant_Torch_Service.class));
                    Toast.makeText(context, "Shake feature removed from background task", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // Turn ON ScreenTorch Button
    public void addListenerOnScreenButton() {
        onScreenTorchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Opens the separate on-screen light activity; this activity's onPause then runs
                // and releases the torch and camera.
                final Intent onScreenTorchActivity = new Intent(context, Instant_OnScreen_Torch.class);
                Instant_Torch.this.startActivity(onScreenTorchActivity);
            }
        });
    }

    // Turn ON more button
    public void addListenerOnMoreButton() {
        instant_torch_action_bar_more.setOnClickListener(new OnClickListener() {
            public void onClick(View itemView) {
                // The action-bar text view stands in for an overflow button; opening the menu
                // triggers onPrepareOptionsMenu, which re-reads the stored switches.
                openOptionsMenu();
            }
        });
    }

    public void CustomOptionMenu() {
        // Same effect as the more button's handler, callable directly.
        openOptionsMenu();
    }

    public void addListenerOnFlashSeekBarOnChange() {
        flashFlickerSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Maps progress to speed: progress 0 gives 1 and progress 3 gives 4, so 1
                        // is the floor and every other step is shifted up by one. It reads
                        // seekBar.getProgress(), which matches the progress argument.
                        if (seekBar.getProgress() == 0) {
                            flickerProgressValue = 1;
                        } else {
                            flickerProgressValue = seekBar.getProgress() + 1;
                        }

                    }
                });

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        // Only below Android M; if another app holds the camera, open throws and the handle stays
        // null, so onResume tries again.
        if (camera == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                camera = Camera.open();
            } catch (RuntimeException ex) {
                if (context != null) {
                    Toast.makeText(context, "Camera Already in use", Toast.LENGTH_LONG).show();
                }
            }
        }
        if (torchLight != null) {
            // Only sets the label here; onResume, which runs next, is what actually turns the
            // torch on when the launch switch is set.
            if (getAppProperty(LAUNCH_ACTION) && torchLightChecked) {
                torchLight.setText(TORCH_LIGHT_OFF);
            } else {
                torchLight.setText(TORCH_LIGHT_ON);
            }
        }
        if (flickerLight != null) {
            flickerLight.setText(FLICKER_LIGHT_ON);
        }
        if (backgroundTaskButton != null) {
            if (!isMyServiceRunning(Instant_Torch_Service.class)) {
                backgroundTaskButton.setText(ADD_BACKGROUND_TASK);
            } else {
                backgroundTaskButton.setText(REMOVE_BACKGROUND_TASK);
            }
        }

    }

    /**
     * Raw readings are ignored; only onShake acts.
     */
    @Override
    public void onAccelerationChanged(float x, float y, float z) {

    }

    @Override
    public void onShake(float force) {
        // Called when Motion Detected
        if ((int) force > 15) {
            // Counting number of shakes
            if (shakeCount == 10) // Resetting the count
            {
                shakeCount = 0;
            }
            shakeCount++;
            if (shakeCount == 5) {
                // Defaults to off when the power manager is missing or throws, and in that case
                // shakes never toggle the torch.
                boolean screenState = false;
                try {
                    if (powerManager != null) {
                        screenState = powerManager.isScreenOn();
                    }
                } catch (RuntimeException runtimeException) {
                    Log.e(INSTANT_TORCH, runtimeException.getMessage());
                }
                // screen is ON
                if (screenState) {
                    final boolean isCameraError = FlashLightSwitch.onTorchLightSelection();

                    if (isCameraError && context != null) {
                        Toast.makeText(context, "Camera Already in use", Toast.LENGTH_LONG).show();
                    }
                    Log.e(INSTANT_TORCH, "Screen is ON");
                } else {
                    // With the screen off the count restarts at 0, so five more strong shakes are
                    // needed before the next toggle.
                    shakeCount = 0;
                    Log.e(INSTANT_TORCH, "Screen is OFF");
                }
            }
        }

    }

    /**
     * Compares fully qualified class names against each entry the ActivityManager returns;
     * Integer.MAX_VALUE asks for no limit on how many are listed. Used at startup, on resume,
     * during release and by the background button.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (final RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Installs a factory on the activity's inflater that creates each view by its exact name
        // with no package prefix. Short names such as TextView raise ClassNotFoundException and
        // return null, which lets the inflater fall back to its usual creation.
        getLayoutInflater().setFactory(new LayoutInflater.Factory() {
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                try {
                    LayoutInflater li = LayoutInflater.from(context);
                    final View view = li.createView(name, null, attrs);
                    // Styling is posted to the current thread's message queue so it runs after
                    // inflation returns and the view's layout attributes are applied; the font is
                    // loaded from assets once per text view.
                    new Handler().post(new Runnable() {
                        public void run() {
                            if (view instanceof TextView) {
                                final TextView tView = (TextView) view;
                                final Typeface existence_light_tf = Typeface.createFromAsset(getAssets(), "fonts/Existence-Light.otf");
                                tView.setTypeface(existence_light_tf);
                                tView.setTextColor(Color.WHITE);
                            }
                        }
                    });
                    return view;
                } catch (InflateException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                return null;
            }

        });

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Shows exactly one item of each start/stop pair, chosen by the stored switch, so each
        // pair acts as a single toggle; the file is re-read every time the menu is prepared.
        MenuItem startItem = menu.findItem(R.id.action_start_onBoot);
        MenuItem stopItem = menu.findItem(R.id.action_stop_onBoot);
        if (getAppProperty(BOOT_ACTION)) {
            startItem.setEnabled(false);
            startItem.setVisible(false);
            stopItem.setEnabled(true);
            stopItem.setVisible(true);
        } else {
            startItem.setEnabled(true);
            startItem.setVisible(true);
            stopItem.setEnabled(false);
            stopItem.setVisible(false);
        }

        MenuItem onLaunch = menu.findItem(R.id.action_flash_onAppLaunch);
        MenuItem offLaunch = menu.findItem(R.id.action_flash_offAppLaunch);
        if (getAppProperty(LAUNCH_ACTION)) {
            onLaunch.setEnabled(false);
            onLaunch.setVisible(false);
            offLaunch.setEnabled(true);
            offLaunch.setVisible(true);
        } else {
            onLaunch.setEnabled(true);
            onLaunch.setVisible(true);
            offLaunch.setEnabled(false);
            offLaunch.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        boolean status = true;
        // The four switch items only rewrite the properties file; the launch switch is next read
        // in onPostCreate and onResume.
        if (id == R.id.action_flash_onAppLaunch) {
            updateUserPreferences(LAUNCH_ACTION, "true");
            Toast.makeText(Instant_Torch.context, "Enabled flash on-launch", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.action_flash_offAppLaunch) {
            updateUserPreferences(LAUNCH_ACTION, "false");
            Toast.makeText(Instant_Torch.context, "Disabled automatic flash on-launch", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.action_start_onBoot) {
            updateUserPreferences(BOOT_ACTION, "true");
            Toast.makeText(Instant_Torch.context, "Shake service will start automatically from next OS boot", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.action_stop_onBoot) {
            updateUserPreferences(BOOT_ACTION, "false");
            Toast.makeText(Instant_Torch.context, "Disabled automatic start on-boot", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.action_about) {
            final Intent intent = new Intent(this, AboutMe_Activity.class);
            startActivity(intent);
        } else if (id == R.id.action_exit) {
            // Exit order: finish, release the torch, camera and sensor listener directly, clear
            // isActive, then System.exit(0) ends the process, so cleanup does not wait for
            // lifecycle callbacks.
            this.finish();
            this.releaseResources();
            isActive = false;
            System.exit(0);
        } else {
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens here only when the background service is not running, the manager is not already
        // listening, and the device has an accelerometer; releaseResources stops it under the same
        // service condition.
        if (!isMyServiceRunning(Instant_Torch_Service.class) &&
                !AccelerometerManager.isListening() &&
                AccelerometerManager.isSupported(this)) {
            //Start Accelerometer Listening
            AccelerometerManager.startListening(this);
        }
        if (camera == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                camera = Camera.open();
            } catch (RuntimeException ex) {
                if (context != null) {
                    Toast.makeText(context, "Camera Already in use", Toast.LENGTH_LONG).show();
                }
            }
        }
        if (torchLight != null) {
            // Because every pause resets torchLightChecked to true, each resume with the launch
            // switch set asks FlashLightSwitch to light the torch again. On success the label
            // flips to the off text, and on a reported camera error with a context it stays on the
            // on text.
            if (getAppProperty(LAUNCH_ACTION) && torchLightChecked) {
                final boolean isCameraError = FlashLightSwitch.onTorchLightSelection();
                if (isCameraError && context != null) {
                    Toast.makeText(context, "Camera Already in use", Toast.LENGTH_LONG).show();
                    torchLight.setText(TORCH_LIGHT_ON);
                } else {
                    torchLight.setText(TORCH_LIGHT_OFF);
                }
            } else {
                torchLight.setText(TORCH_LIGHT_ON);
            }
        }
        if (flickerLight != null) {
            // The flicker label always resets, since releaseResources has already signalled the
            // flicker to stop.
            flickerLight.setText(FLICKER_LIGHT_ON);
        }
        if (backgroundTaskButton != null) {
            if (!isMyServiceRunning(Instant_Torch_Service.class)) {
                backgroundTaskButton.setText(ADD_BACKGROUND_TASK);
            } else {
                backgroundTaskButton.setText(REMOVE_BACKGROUND_TASK);
            }
        }
        isActive = true;
        try {
            if (powerManager == null) {
                powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            }
        } catch (RuntimeException runtimeException) {
            Log.e(INSTANT_TORCH, runtimeException.getMessage());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
        releaseResources();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        releaseResources();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
        releaseResources();
    }

    /**
     * Called from onPause, onStop, onDestroy and the exit item, so it can run several times in one
     * teardown. Each step tolerates repeats: the camera is null-checked and the listener is only
     * stopped while it is listening.
     */
    private void releaseResources() {
        // Signals the flicker loop to stop by setting the shared flag in FlickerLightSwitch.
        FlickerLightSwitch.stopThread = FlickerLightSwitch.STOP;
        torchLightChecked = true;
        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            turnOffFlashLight();
        // Leaves the accelerometer running while the background service is up.
        if (!isMyServiceRunning(Instant_Torch_Service.class) &&
                AccelerometerManager.isListening()) {
            //Stop Accelerometer Listening
            AccelerometerManager.stopListening();
        }
        try {
            if (powerManager == null) {
                powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            }
        } catch (RuntimeException runtimeException) {
            Log.e(INSTANT_TORCH, runtimeException.getMessage());
        }
    }

    /**
     * Reads the file fresh on each call and maps the logical key to a stored name. Returns false
     * when the file can't be read, when the key is missing (Boolean.valueOf(null) is false), when
     * the value is anything other than "true" in any letter case, or when the name is neither
     * BOOT_ACTION nor LAUNCH_ACTION.
     */
    private static boolean getAppProperty(String property) {
        InputStream input = null;
        boolean status = false;
        try {

            input = new FileInputStream(Instant_Torch.context.getFilesDir() + APP_PROPERTY_FILE);

            // set the properties value
            Properties prop = new Properties();

            // load a properties file
            prop.load(input);

            if (BOOT_ACTION.equals(property)) {
                status = Boolean.valueOf(prop.getProperty(START_ON_BOOT));
            } else if (LAUNCH_ACTION.equals(property)) {
                status = Boolean.valueOf(prop.getProperty(START_ON_LAUNCH));
            }

        } catch (final IOException io) {
            io.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return status;

    }

    /**
     * Read-modify-write: loads the current file, changes one key and writes all keys back. If the
     * read fails, the Properties stay empty and the rewrite keeps only the changed key.
     */
    private static void updateUserPreferences(String propertyToChange, String value) {
        InputStream input = null;
        OutputStream output = null;
        Properties prop = new Properties();
        try {
            input = new FileInputStream(Instant_Torch.context.getFilesDir() + APP_PROPERTY_FILE);
            prop.load(input);
        } catch (final IOException io) {
            io.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        final File file = new File(Instant_Torch.context.getFilesDir() + APP_PROPERTY_FILE);
        try {
            // Opening the FileOutputStream truncates the file before store runs, so a failure
            // after this point can leave it empty.
            output = new FileOutputStream(file);
            // An unrecognised property name leaves the loaded keys unchanged but the file is still
            // rewritten.
            if (BOOT_ACTION.equals(propertyToChange)) {
                prop.setProperty(START_ON_BOOT, value);
            } else if (LAUNCH_ACTION.equals(propertyToChange)) {
                prop.setProperty(START_ON_LAUNCH, value);
            }

            // save the properties back to the file
            prop.store(output, null);

        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e2) {
            e2.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    // creates the default properties file if it does not exist yet
    private static void createDefaultPropertiesFile() {
        FileOutputStream out = null;
        final File file = new File(Instant_Torch.context.getFilesDir() + APP_PROPERTY_FILE);
        // Existing files are never overwritten, so stored choices survive restarts; the defaults
        // write four keys as false, two of which this class never reads.
        if (!file.exists()) {

            // create a object for properties
            final Properties properties = new Properties();

            properties.setProperty(START_ON_BOOT, "false");
            properties.setProperty(START_ON_LAUNCH, "false");
            properties.setProperty("enable_vibrate", "false");
            properties.setProperty("enable_sound", "false");
            try {
                out = new FileOutputStream(file);
                properties.store(out, null);

            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } catch (final IOException e2) {
                e2.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }

            }

        }
    }

}
