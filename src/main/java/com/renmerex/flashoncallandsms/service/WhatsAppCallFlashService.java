/*
 * Blinks the camera flash for an incoming call notification until the pattern ends or the service
 * is stopped. onHandleIntent reads the WhatsApp alert, lock-screen, ringer-mode and battery
 * settings, and calls startFlashBlinking only when they allow it. startFlashBlinking walks a fixed
 * long pattern with on and off delays from MyPreference. The static isBlinking flag is set at the
 * start of onHandleIntent and cleared by onDestroy, so a stop request cuts the pattern short.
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

public class WhatsAppCallFlashService extends IntentService {
    // '0' turns the flash on, '1' turns it off
    String blinkPattern = "01010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101";

    private Camera.Parameters params;
    private boolean isFlashOn;
    private Camera camera;
    private SharedPreferences preferences;
    /**
     * Static, so the worker loop and onDestroy see one flag; it is checked before each pattern
     * step.
     */
    private static boolean isBlinking;

    public WhatsAppCallFlashService() {
        super("Sms Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Set for each intent, so a start after an earlier stop blinks again.
        isBlinking = true;
        boolean isIncomingON = preferences.getBoolean(getString(R.string.INCOMING_ALERT_WHATSAPP_SETTING), true);
        boolean isWhatsLockScreen = preferences.getBoolean(getString(R.string.WHATSAPP_LOCK_SCREEN_SETTING), false);
        boolean isWhatsAppNormalMode = preferences.getBoolean(getString(R.string.WHATSAPP_NORMAL_MODE), true);
        boolean isWhatsAppVibrationMode = preferences.getBoolean(getString(R.string.WHATSAPP_VIBRATION_MODE), true);
        boolean isWhatsAppSilentMode = preferences.getBoolean(getString(R.string.WHATSAPP_SILENT_MODE), true);
        int whatBatteryPercentage = preferences.getInt(this.getString(R.string.WHATSAPP_BATTERY_PERCENTAGE), 50);


        // Lock-screen-only while the screen is unlocked, or the alert switched off, gives no flash.
        // Otherwise the ringer-mode settings decide.
        if (isWhatsLockScreen && !ScreenLocker.isScreenLock(this)) {
            // Lock-screen-only, and the screen is unlocked: no flash.
        } else if (!isIncomingON) {
            // The WhatsApp alert is off: no flash.
        } else if (isWhatsAppNormalMode && isWhatsAppVibrationMode && isWhatsAppSilentMode && BatteryPercent.getBatteryPercentage(this) >= whatBatteryPercentage) {
            // With all three modes on, the flash runs without reading the ringer mode once the
            // battery is at or above the threshold.
            startFlashBlinking();
        } else {
            // Below the threshold nothing blinks; for example, 30% against the default 50 stops
            // here.
            if (BatteryPercent.getBatteryPercentage(this) >= whatBatteryPercentage) {
                int volumeMode = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
                // Only the normal, silent and vibrate modes are handled, and each flashes only if
                // its own setting is on.
                switch (volumeMode) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        if (isWhatsAppNormalMode) {
                            startFlashBlinking();
                        }
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        if (isWhatsAppSilentMode) {
                            startFlashBlinking();
                        }
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (isWhatsAppVibrationMode) {
                            startFlashBlinking();
                        }
                        break;
                }
            }
        }


    }

    private void startFlashBlinking() {

        MyPreference myPreference = MyPreference.getInstance(this);

        if (myPreference.isPowerButtonEnable() && FlashLight.hasFlashLight(this)) {
            // These delays come from MyPreference as longs, not from the preferences read in
            // onHandleIntent.
            long onDelay = myPreference.getCallBlinkingOnDelay();
            long offDelay = myPreference.getCallBlinkingOffDelay();

            // The flag is checked before each step, so after onDestroy the loop ends once the
            // current sleep finishes. For example, with a 100 ms on-delay it ends within about 100
            // ms.
            for (int i = 0; i < blinkPattern.length()&&isBlinking; i++) {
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
            // Stopped between steps, the pattern may end on an on-step.
            turnOffFlash();
        }
    }

    // Synchronized: onDestroy turns the flash off on the main thread while the worker may still
    // be blinking.
    private synchronized void turnOnFlash() {
        // Opens the camera on each on-step. Any failure, including an unsupported flash mode from
        // configFlashParameters, releases the camera and leaves isFlashOn false.
        if (!isFlashOn) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
                configFlashParameters(params);
                camera.setParameters(params);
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

    private synchronized void turnOffFlash() {
        // Acts only after a successful turnOnFlash, so the final call and the one in onDestroy
        // have no effect when the light is already off.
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

    private void configFlashParameters(Camera.Parameters parameters) {
        Log.v("FlashlightService", "configFlashParameters");
        // Torch mode first, then flash-on, else a throw that turnOnFlash catches.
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
        // Clearing the static flag ends the worker's loop at its next step.
        isBlinking = false;
        turnOffFlash();
    }
}
