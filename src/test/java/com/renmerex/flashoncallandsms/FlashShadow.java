package com.renmerex.flashoncallandsms;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Robolectric's camera, counting each time the flash lights: a preview started with a flash mode
 * that gives light.
 */
@Implements(Camera.class)
public class FlashShadow extends ShadowCamera {
    public static final AtomicInteger flashes = new AtomicInteger();
    public static volatile Camera lastLit;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        String mode = getParameters().getFlashMode();
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode) || Camera.Parameters.FLASH_MODE_ON.equals(mode)) {
            flashes.incrementAndGet();
            lastLit = camera;
        }
    }
}
