/*
 * Runs on the IntentService worker thread when it receives an intent. It reads the call settings
 * and the battery level to decide whether to blink, then drives the camera torch through
 * blinkPattern, using on and off durations from MyPreference. The loop runs until the pattern ends
 * or until onDestroy, on the main thread, clears isBlinking. The camera, its parameters and the on
 * flag are static fields, shared across instances and threads. Only the synchronized static on and
 * off methods change them.
 */
package com.renmerex.flashoncallandsms.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.renmerex.flashoncallandsms.R;
import com.renmerex.flashoncallandsms.utils.BatteryPercent;
import com.renmerex.flashoncallandsms.utils.FlashLight;
import com.renmerex.flashoncallandsms.utils.MyPreference;
import com.renmerex.flashoncallandsms.utils.ScreenLocker;

public class CallFlashService extends IntentService {
    /**
     * Tracks whether the torch is lit; it guards both directions, so repeated on-steps or
     * off-steps do nothing.
     */
    private static boolean isFlashOn;
    private static Camera camera;
    private static boolean isBlinking;
    private static Camera.Parameters params;
    // Blink pattern: '0' turns the flash on, '1' turns it off
    private static String blinkPattern = "01010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101";

    public CallFlashService() {
        super("Intent Service");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Reset for each intent, because the static flag may still be false from an earlier
        // onDestroy.
        isBlinking = true;
        // Lock-screen-only while the screen is unlocked, or the call alert switched off, gives no
        // flash. Otherwise the ringer-mode settings decide, and every branch needs the battery at
        // or above its threshold, which defaults to 50 percent.
        if (sharedPreferences.getBoolean(getString(R.string.FLASH_ON_LOCK_SCREEN_FOR_CALL_ONLY), false) && !ScreenLocker.isScreenLock(this)) {
            // Lock-screen-only, and the screen is unlocked: no flash.
        } else if (!sharedPreferences.getBoolean(getString(R.string.INCOMING_CALL_PREF_SETTING), true)) {
            // The call alert is off: no flash.
        } else if (sharedPreferences.getBoolean(getString(R.string.FLASH_SILENT_MODE_IN_RINGING), true)
                && sharedPreferences.getBoolean(getString(R.string.FLASH_VIBRATION_MODE_IN_RINGING), true)
                && sharedPreferences.getBoolean(getString(R.string.FLASH_NORMAL_MODE_RINGING), true)
                && BatteryPercent.getBatteryPercentage(this) >= sharedPreferences.getInt(getString(R.string.BATTERY_PERCENTAGE_PREFERENCE), 50)) {
            // When all three ringer-mode settings are enabled, the ringer mode is never read and
            // the flash blinks in any mode.
            startFlashBlinking();
        } else if (BatteryPercent.getBatteryPercentage(this) >= sharedPreferences.getInt(getString(R.string.BATTERY_PERCENTAGE_PREFERENCE), 50)) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Only the setting for the current mode counts. For example, in vibrate mode with the
            // vibration setting off and the normal setting on, nothing flashes. A ringer value
            // that matches no case also gives no flash.
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    if (sharedPreferences.getBoolean(getString(R.string.FLASH_NORMAL_MODE_RINGING), true)) {
                        startFlashBlinking();
                    }
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    if (sharedPreferences.getBoolean(getString(R.string.FLASH_SILENT_MODE_IN_RINGING), true)) {
                        startFlashBlinking();
                    }
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    if (sharedPreferences.getBoolean(getString(R.string.FLASH_VIBRATION_MODE_IN_RINGING), true)) {
                        startFlashBlinking();
                    }
                    break;
            }

        }
    }

    private void startFlashBlinking() {
        MyPreference myPreference = MyPreference.getInstance(this);

        // Both this preference and a device flash must hold; otherwise the method returns without
        // touching the camera.
        if (myPreference.isPowerButtonEnable()) {

            if (FlashLight.hasFlashLight(this)) {
                long onTime, offTime;
                onTime = myPreference.getCallBlinkingOnDelay();
                offTime = myPreference.getCallBlinkingOffDelay();

                // The flag is checked before each step, so a stop takes effect after the current
                // sleep at the latest. With 100 ms on and 100 ms off, each on/off pair lasts about
                // 200 ms plus the time to open the camera.
                for (int i = 0; i < blinkPattern.length() && isBlinking; i++) {
                    if (blinkPattern.charAt(i) == '0') {
                        turnOnFlash();
                        try {
                            Thread.sleep(onTime);
                        } catch (InterruptedException e) {
                            // An interrupted sleep is logged and the loop goes on to the next
                            // step.
                            e.printStackTrace();
                        }
                    } else {
                        turnOffFlash();
                        try {
                            Thread.sleep(offTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Stopped between steps, the pattern may end on an on-step.
                turnOffFlash();
            }
        }
    }

    // Static and synchronized: onDestroy turns the flash off on the main thread while the worker
    // may still be blinking.
    private static synchronized void turnOnFlash() {
        if (!isFlashOn) {
            try {
                // The camera is opened on every on-step and released on every off-step. If any
                // step fails, the camera is released and isFlashOn stays false.
                camera = Camera.open();
                // The torch mode is requested directly; any exception from these calls falls
                // through to the release below.
                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                camera.startPreview();
                isFlashOn = true;
            } catch (Exception e) {
                e.printStackTrace();
                if (camera != null) {
                    // Releasing on failure lets the next on-step try Camera.open again.
                    camera.release();
                    camera = null;
                }
            }
        }
    }

    private static synchronized void turnOffFlash() {
        // The flag is cleared only after the preview stops; if an earlier call throws, the flag
        // stays true and the camera is kept.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the flash is turned off, so the worker's loop exits at its next check.
        // The synchronized off-step cannot interleave with an on-step in progress.
        isBlinking = false;
        turnOffFlash();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // The service is only started, never bound.
        return null;
    }
}
