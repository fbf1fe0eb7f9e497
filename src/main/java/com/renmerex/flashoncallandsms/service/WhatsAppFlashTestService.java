/*
 * Blinks the camera torch as a test, on the IntentService worker thread. The caller's intent
 * carries the on and off delays. Each '0' in the fixed pattern opens the camera in torch mode and
 * sleeps the on delay; each '1' turns the torch off, releases the camera and sleeps the off delay.
 * The camera and params fields carry the open camera from a turn-on to the next turn-off. The
 * static isFlashOn flag makes a repeated on or off call do nothing.
 */
package com.renmerex.flashoncallandsms.service;

import android.app.IntentService;
import android.content.Intent;
import android.hardware.Camera;

import com.renmerex.flashoncallandsms.utils.FlashLight;

public class WhatsAppFlashTestService extends IntentService {

Camera camera;
Camera.Parameters params;
/**
 * Ten characters give five on/off pairs, ending on '1' so the loop finishes with the torch off.
 */
private String blinkPattern = "0101010101";
/**
 * Static, so every instance of this service shares it.
 */
private static boolean isFlashOn;

    public WhatsAppFlashTestService() {
        super("call flash test service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //here we make sure that mobile has flash light available ,as well..

        if (FlashLight.hasFlashLight(WhatsAppFlashTestService.this)) {

            // Both delays default to 50 ms when the extra is absent, so the full pattern takes
            // about 10 × 50 = 500 ms.
            int flashOnDelay = intent.getIntExtra("flashOnDelay", 50);
            int flashOffDelay = intent.getIntExtra("flashOffDelay", 50);
            for (int i = 0; i < blinkPattern.length(); i++) {
                if (blinkPattern.charAt(i) == '0') {
                    turnOnFlash();

                    try {
                        Thread.sleep(flashOnDelay);      //use flashOnDelay here
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    turnOffFlash();

                    try {
                        Thread.sleep(flashOffDelay);     //use flashOffDelay here
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }



    /*
     * Turning OFF.
     */

    private void turnOffFlash() {
        // While off, camera is null after release, so this guard also keeps the calls below from
        // running on null.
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
    private void turnOnFlash() {
        if (!isFlashOn) {


            try {

                // If opening or configuring throws, the catch below releases whatever camera was
                // opened and leaves isFlashOn false.
                camera = Camera.open();
                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns off the torch if it is still on when the service stops.
        turnOffFlash();
    }
}
