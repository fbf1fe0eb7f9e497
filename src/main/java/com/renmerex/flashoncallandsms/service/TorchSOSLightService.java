/*
 * Blinks the camera flash in a fast loop until stopped. onHandleIntent loops while the static
 * isBlinking flag is true, turning the flash on, waiting 30 ms and turning it off. onDestroy
 * clears the flag and turns the flash off, which ends the loop. All fields are static and shared
 * by every instance.
 */
package com.renmerex.flashoncallandsms.service;

import android.app.IntentService;
import android.content.Intent;
import android.hardware.Camera;
import android.util.Log;

public class TorchSOSLightService extends IntentService {

    private static boolean isFlashOn,isBlinking;
    private static final int flashDelay = 30;
    private static Camera.Parameters params;
    private static Camera camera;

    public TorchSOSLightService() {
        super("SOS Light Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing or false "isBlinking" extra means the loop never runs.
        isBlinking = intent.getBooleanExtra("isBlinking",false);

        while(isBlinking){
            turnOnFlash();
            try {
                Thread.sleep(flashDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // There is no wait after turning off, so each dark span lasts only as long as
            // reopening the camera.
            turnOffFlash();
        }

    }

    // Static and synchronized: onDestroy turns the flash off on the main thread while the worker
    // may still be blinking.
    private static synchronized void turnOnFlash() {
        if (!isFlashOn) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
                // Torch mode is set without checking support; if setParameters rejects it, the
                // catch releases the camera and isFlashOn stays false.
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                camera.startPreview();
                isFlashOn = true;
            } catch (Exception e) {
                Log.d("arsalan", "Error: " + e.getMessage());
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        }
    }

    private static synchronized void turnOffFlash() {

        if (isFlashOn) {
            try {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
                isFlashOn = false;
                camera.release();
                camera = null;
            } catch (Exception e) {
                Log.d("arsalan", "Error: " + e.getMessage());
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The worker loop sees the cleared flag at its next check and exits.
        isBlinking = false;
        turnOffFlash();

    }
}
