/*
 * Torch screen that drives the camera flash directly with the legacy Camera API. It also starts or
 * stops TorchSOSLightService for blinking, opens ScreenLightActivity, and links three promoted
 * store listings. Flash state is held in static fields, so a torch left on keeps the camera open
 * across recreation, and onCreate restores the button labels from those flags. startTorchLight
 * pairs turnOnFlash, which opens and configures the camera and starts a preview, with
 * turnOffFlash, which stops the preview and releases the camera.
 */
package com.renmerex.flashoncallandsms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renmerex.flashoncallandsms.service.TorchSOSLightService;

import java.util.List;

public class TorchActivity extends AppCompatActivity implements View.OnClickListener {
    // flash variables
    private static Camera camera;
    /**
     * camera, params and every flag are static, so they are shared by every instance of this
     * activity and outlive its recreation. isFlashOn prevents opening the camera twice. isTorchOn and isSosOn drive this
     * screen's button labels.
     */
    private static boolean isTorchOn = false;
    private static boolean isSosOn = false;
    /**
     * True only after every step of turnOnFlash has succeeded; turnOffFlash clears it. It starts
     * out false by default.
     */
    private static boolean isFlashOn;
    /**
     * Parameters of the open camera, kept so that turnOffFlash can switch this same object to
     * FLASH_MODE_OFF.
     */
    private static Camera.Parameters params;

    Button btnTorch, btnSosLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torch);

        btnTorch = findViewById(R.id.btnStartTorch);
        btnSosLight = findViewById(R.id.btnStartSos);
        // Without these checks, the text set in the layout would show even while the static flags
        // say the light is on.
        if (isTorchOn) btnTorch.setText("Turn off Torch");
        if (isSosOn) btnSosLight.setText("Stop Blinking");

        //advertisement
        AdView mAdView = findViewById(R.id.adView_torch);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //ads animation
        final LinearLayout layoutSmartLevel, layoutUrduKeyboard, layoutMetalDetector;
        final Animation adAnimation = AnimationUtils.loadAnimation(this, R.anim.ad_scale_anim);
        layoutUrduKeyboard = findViewById(R.id.layoutUrduKeyboard);
        layoutSmartLevel = findViewById(R.id.layoutSmartLevel);
        layoutMetalDetector = findViewById(R.id.layoutMetalDetector);
        layoutUrduKeyboard.setOnClickListener(this);
        layoutSmartLevel.setOnClickListener(this);
        layoutMetalDetector.setOnClickListener(this);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                layoutSmartLevel.startAnimation(adAnimation);
                layoutUrduKeyboard.startAnimation(adAnimation);
                layoutMetalDetector.startAnimation(adAnimation);
            }
        });

    }

    public void startTorchLight(View view) {

        if (!isTorchOn) {
            turnOnFlash();
            // Copying isFlashOn makes a failed open leave the torch off. For example, if
            // Camera.open throws, isFlashOn stays false, isTorchOn becomes false and the label
            // reads Turn on Torch.
            isTorchOn = isFlashOn;
            btnTorch.setText(isTorchOn ? "Turn off Torch" : "Turn on Torch");
        } else {
            turnOffFlash();
            isTorchOn = false;
            btnTorch.setText("Turn on Torch");
        }
    }

    public void startSOSLight(View view) {

        Intent intentSos = new Intent(TorchActivity.this, TorchSOSLightService.class);
        // isSosOn flips on the request alone; nothing here checks whether the service actually
        // started or stopped.
        if (!isSosOn) {
            intentSos.putExtra("isBlinking", true);
            startService(intentSos);
            isSosOn = true;
            btnSosLight.setText("Stop Blinking");
        } else {
            intentSos.putExtra("isBlinking", false);
            stopService(intentSos);
            isSosOn = false;
            btnSosLight.setText("Start SOS Light");
        }
    }

    public void startScreenLight(View view) {
        Intent intent = new Intent(this, ScreenLightActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The isFlashOn guard prevents a second Camera.open while the camera is already held. Any
     * exception, including the IllegalStateException from configFlashParameters, is logged and the
     * camera is released, and isFlashOn stays false.
     */
    private void turnOnFlash() {
        if (!isFlashOn) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
                configFlashParameters(params);
                camera.setParameters(params);
                // An off-screen SurfaceTexture gives the preview a target, so startPreview can run
                // without any view.
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
                isFlashOn = true;
            } catch (Exception e) {
                Log.d("flashdebug", "Error: " + e.getMessage());
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        }
    }

    /**
     * Prefers FLASH_MODE_TORCH and falls back to FLASH_MODE_ON. It throws IllegalStateException
     * when the camera reports no flash modes (a null list) or supports neither mode, and
     * turnOnFlash catches that.
     */
    private void configFlashParameters(Camera.Parameters params) {
        Log.v("FlashlightService", "configFlashParameters");
        List<String> supportedFlashModes = params.getSupportedFlashModes();
        if (supportedFlashModes == null) {
            throw new IllegalStateException();
        }

        if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Picks the supported picture size with the greatest width. The comparison is strict, so on
     * equal widths the earlier entry wins. For widths 640, 1920 and 1280 the loop keeps 1920. An
     * empty list makes get(0) throw.
     */
    private void createCamera() {
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> supportedSizes = parameters.getSupportedPictureSizes();
        Camera.Size mSize = supportedSizes.get(0);
        for (int i = 0; i < supportedSizes.size(); i++) {
            if (supportedSizes.get(i).width > mSize.width)
                mSize = supportedSizes.get(i);
        }
        parameters.setPictureSize(mSize.width, mSize.height);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(85);

        camera.setParameters(parameters);
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

        new CameraPreview(this, camera);

        camera.startPreview();
    }

    /**
     * Sets the flash to off and stops the preview before releasing the camera, then clears the
     * field. If a step throws, the remaining steps are skipped and the error is only logged, so
     * isFlashOn can stay true.
     */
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
                Log.d("flashdebug", "Error: " + e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view id does nothing.
        switch (v.getId()) {
            case R.id.layoutSmartLevel:
                OpenAdsApp("https://play.google.com/store/apps/details?id=com.example.level");
                break;
            case R.id.layoutUrduKeyboard:
                OpenAdsApp("https://play.google.com/store/apps/details?id=com.example.keyboard");
                break;
            case R.id.layoutMetalDetector:
                OpenAdsApp("https://play.google.com/store/apps/details?id=com.example.detector");
                break;
        }

    }

    /**
     * Same behaviour as the promo launcher in SettingActivity, with a plain ACTION_VIEW as the
     * fallback.
     */
    private void OpenAdsApp(String adUrl) {
        Uri adLink = Uri.parse(adUrl);
        Intent adIntent = new Intent(Intent.ACTION_VIEW, adLink);
        adIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(adIntent);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(adUrl)));
            } catch (ActivityNotFoundException notFound) {
                Log.d("flashdebug", "No app opens " + adUrl);
            }
        }
    }
}
