package com.renmerex.flashoncallandsms;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmerex.flashoncallandsms.utils.MyPreference;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A phone with a camera flash and a full battery, call blinks of 1 ms on and off, and a MyPreference
 * that belongs to this test's application rather than to an earlier test's.
 */
public abstract class TestSupport {
    protected Application app;

    @Before
    public void setUpPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field instance = MyPreference.class.getDeclaredField("myPreference");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        setBattery(100);
        MyPreference.getInstance(app).setCallBlinkingOnDelay(1);
        MyPreference.getInstance(app).setCallBlinkingOffDelay(1);
        FlashShadow.flashes.set(0);
        FlashShadow.lastLit = null;
        FlashShadow.opened.clear();
        FlashShadow.failing = false;
    }

    /** Fails unless every camera that the app opened has been released. */
    protected static void assertCamerasReleased() {
        for (Camera camera : FlashShadow.opened) {
            assertTrue(shadowOf(camera).isReleased());
        }
    }

    protected void setBattery(int percent) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The phone-state broadcast that Android sends, delivered to the receivers that listen. */
    protected void callState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
        idleMain();
    }

    protected static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service that the app last started, created as Android does. */
    protected ServiceController<? extends IntentService> startedService() throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(IntentService.class);
        return Robolectric.buildService(type, intent).create();
    }

    /** Lets the service handle its start intent on this thread, as its worker thread does. */
    protected static void handle(ServiceController<? extends IntentService> service) throws Exception {
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service.get(), service.getIntent());
    }

    /** Lets the service handle its start intent on a worker thread, once the flash has lit. */
    protected static Thread blinkInBackground(final ServiceController<? extends IntentService> service)
            throws InterruptedException {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handle(service);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        worker.start();
        for (int i = 0; i < 400 && FlashShadow.flashes.get() == 0; i++) {
            Thread.sleep(5);
        }
        return worker;
    }

    /** The texts of the visible text views and buttons under view, in layout order. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, null);
        return texts;
    }

    /** Clicks the visible view under root whose text is text, as a user's tap does. */
    protected static void click(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, new ArrayList<String>(), found);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        fail("no visible '" + text + "' in " + visibleTexts(root));
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, views);
            }
        }
    }
}
