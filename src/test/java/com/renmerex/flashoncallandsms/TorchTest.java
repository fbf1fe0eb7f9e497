/*
 * Robolectric tests that drive the torch screen by clicking buttons found by their visible text.
 * After each click they inspect the result: the shadow camera's preview, flash mode and release
 * state, the SOS blinking service, the promo tiles' store links, and the screen-light colour.
 * Camera activity is read from the static fields of FlashShadow, and each test depends on it
 * starting from a clean state. The helpers inherited from TestSupport do the clicking, collect the
 * visible texts and capture the services that were started.
 */
package com.renmerex.flashoncallandsms;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renmerex.flashoncallandsms.service.TorchSOSLightService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TorchTest extends TestSupport {

    /**
     * setup() takes the activity through create, start and resume. The decor view is returned so
     * that click and visibleTexts can search the whole window.
     */
    private View openTorch() {
        return Robolectric.buildActivity(TorchActivity.class).setup().get().getWindow().getDecorView();
    }

    @Test
    public void torchButtonLightsTheFlashAndTurnsItOff() {
        View torch = openTorch();
        click(torch, "Turn on Torch");
        // The shadow is taken once here, so the checks after "Turn off Torch" run against the same
        // camera that was lit.
        ShadowCamera camera = shadowOf(FlashShadow.lastLit);
        assertTrue(camera.isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, FlashShadow.lastLit.getParameters().getFlashMode());

        // Turning off must stop the preview and release that camera. The button label must also go
        // back to its "on" text.
        click(torch, "Turn off Torch");
        assertFalse(camera.isPreviewing());
        assertTrue(camera.isReleased());
        assertTrue(visibleTexts(torch).contains("Turn on Torch"));
    }

    @Test
    public void aTorchCameraThatFailsToLightIsReleased() {
        // The failure is set before the click. Exactly one camera is expected to be opened, and
        // every opened camera must still end up released.
        FlashShadow.failing = true;
        click(openTorch(), "Turn on Torch");
        assertEquals(1, FlashShadow.opened.size());
        assertCamerasReleased();
    }

    @Test
    public void sosButtonStartsAndStopsTheBlinking() throws Exception {
        View torch = openTorch();
        click(torch, "Start SOS Light");
        ServiceController<? extends IntentService> sos = startedService();
        assertEquals(TorchSOSLightService.class, sos.get().getClass());
        // The service's work runs on a second thread so that the test can watch it loop. The 200
        // ms sleep gives it time for more than one flash while the worker is still alive.
        Thread worker = blinkInBackground(sos);
        Thread.sleep(200);
        assertTrue(FlashShadow.flashes.get() > 1);
        assertTrue(worker.isAlive());

        // The stop click only requests a stop. sos.destroy() then plays the system's part, and the
        // worker thread has to finish within the 2-second join.
        click(torch, "Stop Blinking");
        assertEquals(TorchSOSLightService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        sos.destroy();
        worker.join(2000);
        assertFalse(worker.isAlive());
        assertTrue(visibleTexts(torch).contains("Start SOS Light"));
    }

    @Test
    public void promoTilesOpenTheirStorePages() {
        TorchActivity torch = Robolectric.buildActivity(TorchActivity.class).setup().get();
        // Each view id is paired with the store package that its tile must open.
        MainAndHubTest.assertStorePages(torch,
                R.id.layoutUrduKeyboard, "com.example.keyboard",
                R.id.layoutSmartLevel, "com.example.level",
                R.id.layoutMetalDetector, "com.example.detector");
    }

    @Test
    public void screenLightShowsTheSavedColourAndASwatchChangesIt() {
        TorchActivity torch = Robolectric.buildActivity(TorchActivity.class).setup().get();
        click(torch.getWindow().getDecorView(), "Screen Light");
        Intent intent = shadowOf(torch).getNextStartedActivity();
        // The activity is built from the intent the click started, so it receives whatever extras
        // the torch screen sent. With no saved colour, the background is expected to be white.
        ScreenLightActivity light = Robolectric.buildActivity(ScreenLightActivity.class, intent).setup().get();
        assertEquals(Color.WHITE, background(light));

        RecyclerView swatches = light.findViewById(R.id.recyclerViewColor);
        // Twelve swatches are expected. Clicking the one at position 1 must paint the background
        // #8b0000.
        assertEquals(12, swatches.getAdapter().getItemCount());
        swatches.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Color.parseColor("#8b0000"), background(light));

        // A new instance without any intent still shows #8b0000, so the picked colour has to be
        // stored outside the activity.
        ScreenLightActivity reopened = Robolectric.buildActivity(ScreenLightActivity.class).setup().get();
        assertEquals(Color.parseColor("#8b0000"), background(reopened));
    }

    /**
     * The background must be a ColorDrawable. Any other drawable makes the cast throw, which fails
     * the test.
     */
    private static int background(ScreenLightActivity light) {
        return ((ColorDrawable) light.findViewById(R.id.layoutScreenLight).getBackground()).getColor();
    }
}
