/*
 * Plays the message blink pattern from the stored on time, off time and blink count, with none of
 * the alert, lock-screen, ringer-mode or battery checks the message service makes. onHandleIntent
 * needs only the flash check. It builds the pattern from the count and walks it, calling
 * turnOnFlash and turnOffFlash with the stored delays. turnOnFlash opens and configures the
 * camera, and turnOffFlash releases it.
 */
package com.renmerex.flashoncallandsms.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renmerex.flashoncallandsms.R;
import com.renmerex.flashoncallandsms.utils.FlashLight;

import java.util.List;

public class SmsFlashTestService extends IntentService {

    /**
     * isFlashOn is static and so shared by every instance, while camera and params belong to this
     * instance.
     */
    private static boolean isFlashOn; Camera.Parameters params; Camera camera;
    private String blinkPattern = "01";

    public SmsFlashTestService() {
        super("Sms Flash Test Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
            if (FlashLight.hasFlashLight(this)) {

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                int durationFlashON = preferences.getInt(getString(R.string.SMS_FLASH_ON_TIME), 50);
                int durationFlashOFF = preferences.getInt(getString(R.string.SMS_FLASH_OFF_TIME), 50);
                int flashBlinking = preferences.getInt(getString(R.string.SMS_NO_FLASH_BLINKING), 3);
                blinkPattern = "01";

                // A count of 3 gives "010101"; a count of 0 or 1 still gives one blink.
                for (int i = 1; i < flashBlinking; i++) {
                    blinkPattern += "01";
                }

                // The sleeps run on the IntentService worker thread. For example, 3 pairs at 50 ms
                // per step hold that thread for about 300 ms.
                for (int i = 0; i < blinkPattern.length(); i++) {
                    if (blinkPattern.charAt(i) == '0') {
                        turnOnFlash();
                        try {
                            Thread.sleep(durationFlashON);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        turnOffFlash();
                        try {
                            Thread.sleep(durationFlashOFF);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
    }

    private void turnOffFlash() {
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

        // The camera is opened on each on-step and released on each off-step. Any failure releases
        // it and leaves isFlashOn false.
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

    private void configFlashParameters(Camera.Parameters parameters) {
        Log.v("FlashlightService", "configFlashParameters");
        // Torch mode first, else flash-on, else a throw that turnOnFlash catches.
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
        // Frees the camera if the pattern left the light on.
        turnOffFlash();

    }
}
