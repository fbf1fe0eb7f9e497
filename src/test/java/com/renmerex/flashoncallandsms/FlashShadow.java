package com.renmerex.flashoncallandsms;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Robolectric's camera, counting each time the flash lights: a preview started with a flash mode
 * that gives light. It keeps every camera opened, and can be made to fail its previews.
 */
@Implements(Camera.class)
public class FlashShadow extends ShadowCamera {
    public static final AtomicInteger flashes = new AtomicInteger();
    public static volatile Camera lastLit;
    public static final List<Camera> opened = new CopyOnWriteArrayList<>();
    public static volatile boolean failing;

    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open() {
        Camera camera = ShadowCamera.open();
        opened.add(camera);
        return camera;
    }

    @Implementation
    @Override
    protected void startPreview() {
        if (failing) {
            throw new RuntimeException("preview failed");
        }
        super.startPreview();
        String mode = getParameters().getFlashMode();
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode) || Camera.Parameters.FLASH_MODE_ON.equals(mode)) {
            flashes.incrementAndGet();
            lastLit = camera;
        }
    }
}
