package com.renmerex.flashoncallandsms.service;

import android.app.IntentService;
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

/**
 * Decides from the WhatsApp settings whether to blink for an incoming message, then blinks the
 * flash on the worker thread.
 */
public class WhatsAppSmsFlashService extends IntentService {

    private Camera camera;
    private Camera.Parameters params;
    private boolean isFlashOn;
    String blinkPattern = "01";
    private SharedPreferences preferences;

    public WhatsAppSmsFlashService() {
        super("Sms Service");
    }


    protected void onHandleIntent(Intent workIntent) {



        preferences = PreferenceManager.getDefaultSharedPreferences(WhatsAppSmsFlashService.this);


        boolean incomingAlert = preferences.getBoolean(getString
                (R.string.INCOMING_ALERT_WHATSAPP_SETTING), true);

        boolean lockScreenAlert = preferences.getBoolean(getString
                (R.string.WHATSAPP_LOCK_SCREEN_SETTING), false);

        boolean isNormalModeOn = preferences.getBoolean(getString
                (R.string.WHATSAPP_NORMAL_MODE), true);


        boolean isVibrationModeOn = preferences.getBoolean(getString
                (R.string.WHATSAPP_VIBRATION_MODE), true);


        boolean isSilentModeOn = preferences.getBoolean(getString
                (R.string.WHATSAPP_SILENT_MODE), true);


        int batteryPercentage = preferences.getInt(getString
                (R.string.WHATSAPP_BATTERY_PERCENTAGE), 50);


        int blinkingNo = preferences.getInt(getString
                (R.string.WHATSAPP_FLASH_NO_BLINKING), 3);



        // Rebuilt on every intent so the count from the last run doesn't carry over. blinkingNo 3
        // gives "010101", three on/off cycles; 0 or less still gives "01", one cycle, since the
        // loop starts at 1.
        blinkPattern = "01";
        for (int i = 1; i < blinkingNo; i++)
            blinkPattern = blinkPattern + "01";


        // Lock-screen-only while the screen is unlocked, or the alert switched off, gives no flash.
        // Otherwise the first branch that matches blinks, and every branch needs the battery at or
        // above the threshold (default 50).
        if (lockScreenAlert && !ScreenLocker.isScreenLock(WhatsAppSmsFlashService.this)) {

            // Lock-screen-only, and the screen is unlocked: no flash.
        } else if (!incomingAlert) {

            // The WhatsApp alert is off: no flash.

        } else if (isNormalModeOn && isVibrationModeOn && isSilentModeOn && BatteryPercent.getBatteryPercentage(this) >= batteryPercentage) {

            startFlashBlinking();

        } else if (BatteryPercent.getBatteryPercentage(this) >= batteryPercentage) {
            // Reached when not every mode setting is on; the current ringer mode picks which mode
            // setting counts. Other ringer modes do nothing.
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

            switch (audioManager.getRingerMode()) {

                case AudioManager.RINGER_MODE_SILENT: {
                    if (isSilentModeOn) {
                        startFlashBlinking();
                    }
                    break;

                }

                case AudioManager.RINGER_MODE_VIBRATE: {
                    if (isVibrationModeOn) {
                        startFlashBlinking();
                    }
                    break;

                }

                case AudioManager.RINGER_MODE_NORMAL: {
                    if (isNormalModeOn) {
                        startFlashBlinking();
                    }

                    break;
                }

            }
        }

    }





    /**
     * Blinks only when the MyPreference power button setting is on (default true) and the device
     * reports a camera flash.
     */
    private void startFlashBlinking()
    {

        MyPreference myPreference = MyPreference.getInstance(this);
        Log.d("jordan","Power button: "+myPreference.isPowerButtonEnable());
        if (myPreference.isPowerButtonEnable() && FlashLight.hasFlashLight(this)) {

            // Uses the WhatsApp on/off time keys, 50 ms when unset.
            int smsFlashOnTime = preferences.getInt(getString(R.string.WHATSAPP_FLASH_BLINKING_ON_TIME), 50);
            int smsFlashOffTime = preferences.getInt(getString(R.string.WHATSAPP_FLASH_BLINKING_OFF_TIME), 50);





            for (int i = 0; i < blinkPattern.length(); i++) {
                if (blinkPattern.charAt(i) == '0') {
                    turnOnFlash();

                    try {
                        Thread.sleep(smsFlashOnTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

                else {

                    turnOffFlash();

                    try {
                        Thread.sleep(smsFlashOffTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }


            }
        }

    }


    /*
     * Turning OFF. Synchronized, as is turning on: onDestroy turns the flash off on the main
     * thread while the worker may still be blinking.
     */

    private synchronized void turnOffFlash() {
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

    /*
     * Turning ON.
     */
    private synchronized void turnOnFlash() {
        if (!isFlashOn) {




            try {

                camera = Camera.open();
                params = camera.getParameters();
                // Throws IllegalStateException when neither torch nor flash-on is supported; the
                // catch below then releases the camera and leaves isFlashOn false.
                configFlashParameters(params);
                camera.setParameters(params);
                // Gives the preview a target without any view on screen, since startPreview needs
                // one.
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


    /**
     * Configures flashlight parameteres.
     * First it tries to turn on torch, if not supported
     * it tries to turn flash on.
     * @param p Camera parameters
     */
    private void configFlashParameters(Camera.Parameters p) {
        Log.v("FlashlightService", "configFlashParameters");
        // Null when the camera reports no flash modes.
        List<String> flashModes = p.getSupportedFlashModes();
        if (flashModes == null) {
            throw new IllegalStateException();
        }
        // Torch keeps the light on steadily; FLASH_MODE_ON is the fallback.
        if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        } else {
            throw new IllegalStateException();
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends with the torch off and the camera released.
        turnOffFlash();
    }

}
