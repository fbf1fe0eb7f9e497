/*
 * Flashes the camera light a set number of times for a message, on the IntentService worker
 * thread. onHandleIntent reads the alert, lock-screen, ringer-mode and battery settings, builds a
 * pattern of on and off steps, and calls startFlashBlinking only if the settings allow it.
 * startFlashBlinking walks the pattern, opening the camera on each on-step and releasing it on
 * each off-step. The preferences field is set in onHandleIntent and read in startFlashBlinking, so
 * that order is required.
 */
package com.renmerex.flashoncallandsms.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renmerex.flashoncallandsms.R;
import com.renmerex.flashoncallandsms.utils.BatteryPercent;
import com.renmerex.flashoncallandsms.utils.FlashLight;
import com.renmerex.flashoncallandsms.utils.MyPreference;
import com.renmerex.flashoncallandsms.utils.ScreenLocker;

import java.util.List;

public class SmsFlashService extends IntentService {
    // '0' turns the flash on, '1' turns it off
    String blinkPattern = "01";
    private Camera.Parameters params;
    /**
     * True only between a successful turnOnFlash and the next turnOffFlash; camera and params are
     * non-null for that span.
     */
    private boolean isFlashOn;
    private Camera camera;
    private SharedPreferences preferences;

    public SmsFlashService() {
        super("Sms Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

         preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isAlertEnable = preferences.getBoolean(getString(R.string.SMS_ALERT), true);
        boolean isLockScreenOn = preferences.getBoolean(getString(R.string.SMS_FLASH_LOCK_SCREEN_ONLY), false);
        boolean isNormalMode = preferences.getBoolean(getString(R.string.SMS_FLASH_NORMAL_MODE), true);
        boolean isVibrationMode = preferences.getBoolean(getString(R.string.SMS_FLASH_VIBRATION_MODE), true);
        boolean isSilentMode = preferences.getBoolean(getString(R.string.SMS_FLASH_SILENT_MODE), true);
        int batteryPercentage = preferences.getInt(this.getString(R.string.SMS_BATTERY_PERCENTAGE), 50);
        int flashBlinking = preferences.getInt(getString(R.string.SMS_NO_FLASH_BLINKING), 3);
        // flashBlinking is the number of on/off pairs. A count of 3 gives "010101", six steps, or
        // about 300 ms with the default 50 ms delays. A count of 1 or less still gives one pair.
        blinkPattern = "01";
        for (int i = 1; i < flashBlinking; i++) {
            blinkPattern += "01";
        }

        // Lock-screen-only while the screen is unlocked, or the alert switched off, gives no flash.
        // Otherwise the ringer-mode settings decide.
        if (isLockScreenOn && !ScreenLocker.isScreenLock(this)) {
            // Lock-screen-only, and the screen is unlocked: no flash.
        } else if (!isAlertEnable) {
            // The SMS alert is off: no flash.
        } else if (isNormalMode && isVibrationMode && isSilentMode && BatteryPercent.getBatteryPercentage(this) >= batteryPercentage) {
            // With all three ringer modes allowed, the ringer mode is not read; only the battery
            // threshold matters.
            startFlashBlinking();
        } else {
            // Below the threshold nothing blinks whatever the ringer mode; for example, 40%
            // against the default 50 stops here.
            if (BatteryPercent.getBatteryPercentage(this) >= batteryPercentage) {
                int volumeMode = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
                // Each ringer mode flashes only if its own setting is on; any other value falls
                // through with no flash.
                switch (volumeMode) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        if (isNormalMode) {
                            startFlashBlinking();
                        }
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        if (isSilentMode) {
                            startFlashBlinking();
                        }
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (isVibrationMode) {
                            startFlashBlinking();
                        }
                        break;
                }
            }
        }
    }

    private void startFlashBlinking() {

        MyPreference myPreference = MyPreference.getInstance(this);

        // Both checks must pass or nothing blinks; the delays, in milliseconds, are read only
        // after that.
        if (myPreference.isPowerButtonEnable() && FlashLight.hasFlashLight(this)) {
            int onDelay = preferences.getInt(getString(R.string.SMS_FLASH_ON_TIME),50);
            int offDelay = preferences.getInt(getString(R.string.SMS_FLASH_OFF_TIME),50);

            // Even indexes hold '0' and odd ones '1', so the light alternates and the pattern ends
            // on an off-step that releases the camera.
            for (int i = 0; i < blinkPattern.length(); i++) {
                if (blinkPattern.charAt(i) == '0') {
                    turnOnFlash();
                    try {
                        Thread.sleep(onDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    turnOffFlash();
                    try {
                        Thread.sleep(offDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void turnOffFlash() {
        // Does nothing unless a turnOnFlash succeeded, so a second call has no effect.
        if (isFlashOn) {
            try {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
                isFlashOn = false;
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void turnOnFlash() {

        // The camera is reopened on every on-step. Any failure, including an unsupported flash
        // mode, releases it and leaves isFlashOn false, so the next off-step does nothing.
        if (!isFlashOn) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
                configFlashParameters(params);
                camera.setParameters(params);
                // A SurfaceTexture gives startPreview a preview target without any on-screen view.
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
                isFlashOn = true;
            } catch (Exception e) {
                e.printStackTrace();
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        }
    }

    private void configFlashParameters(Camera.Parameters parameters) {
        Log.v("FlashlightService", "configFlashParameters");
        // Prefers torch mode, falls back to flash-on, and throws when the list is null or has
        // neither; turnOnFlash catches the throw.
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes == null) {
            throw new IllegalStateException();
        } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        } else {
            throw new IllegalStateException();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns the light off and frees the camera if an on-step is still active.
        turnOffFlash();
    }
}
