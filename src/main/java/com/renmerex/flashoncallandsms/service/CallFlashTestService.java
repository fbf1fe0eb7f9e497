/*
 * Plays a short test blink on the camera torch with on and off durations taken from the starting
 * intent. It runs on the IntentService worker thread through the eight-step pattern "01010101",
 * four on-steps and four off-steps, so it ends on an off-step. Each on-step opens the camera,
 * picks a flash mode through configFlashParameters, gives the preview a SurfaceTexture target and
 * starts it. Each off-step stops the preview and releases the camera. onDestroy turns off any
 * flash that is still lit.
 */
package com.renmerex.flashoncallandsms.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.renmerex.flashoncallandsms.utils.FlashLight;

import java.util.List;

public class CallFlashTestService extends IntentService {

    /**
     * Static and shared by all instances, while camera and params belong to this instance only.
     */
    private static boolean isFlashOn;
    Camera camera;
    Camera.Parameters params;
    private String blinkPattern = "01010101";

    public CallFlashTestService() {
        super("call flash test service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (FlashLight.hasFlashLight(this)) {
            // Both durations are in milliseconds and default to 50. With 100 on and 200 off, the
            // test lasts about 4 × 300 = 1200 ms plus the time spent opening the camera.
            int flashOnDelay = intent.getIntExtra("flashOnDelay", 50);
            int flashOffDelay = intent.getIntExtra("flashOffDelay", 50);

            // The final character is '1', so the run ends with the flash turned off unless that
            // off-step failed.
            for (int i = 0; i < blinkPattern.length(); i++) {
                if (blinkPattern.charAt(i) == '0') {
                    turnOnFlash();
                    try {
                        Thread.sleep(flashOnDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    turnOffFlash();
                    try {
                        Thread.sleep(flashOffDelay);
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
                // The flag is cleared before release; if setParameters or stopPreview throws
                // first, the flag and the camera stay as they were.
                isFlashOn = false;
                camera.release();
                camera = null;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void turnOnFlash() {
        if (!isFlashOn) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
                configFlashParameters(params);
                camera.setParameters(params);
                // Gives the preview a target texture before startPreview is called.
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
                isFlashOn = true;
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure, the camera is released so the next on-step can open it again.
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        }
    }

    /**
     * Prefers torch mode and falls back to FLASH_MODE_ON. It throws when neither is listed or the
     * list is null. turnOnFlash catches that and releases the camera, so isFlashOn stays false.
     */
    private void configFlashParameters(Camera.Parameters parameters) {
        Log.v("FlashlightService", "configFlashParameters");
        List<String> flashModeList = parameters.getSupportedFlashModes();
        if (flashModeList != null) {
            if (flashModeList.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else if (flashModeList.contains(Camera.Parameters.FLASH_MODE_ON)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else {
                throw new IllegalStateException();
            }
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns off any torch still lit when the service stops; it does nothing if the flag is
        // already false.
        turnOffFlash();
    }
}
