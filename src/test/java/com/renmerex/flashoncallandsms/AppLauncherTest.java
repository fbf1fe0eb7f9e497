/*
 * Robolectric test that resolves the package's launcher intent and builds each activity it reaches
 * through start. It moves from the splash to the main screen by advancing the main looper's clock
 * instead of waiting in real time.
 */
package com.renmerex.flashoncallandsms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, lets the splash's 4 s pass, and prints the screen then shown
 * with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest extends TestSupport {

    @Test
    public void launcherOpensMainActivityAfterTheSplash() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        assertEquals(SplashScreenActivity.class, splash.getClass());

        // Advancing the clock runs the splash's delayed work at once. After that, the splash must
        // be finishing and must have queued the next screen's intent.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());
        Activity shown = start(shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class, shown.getClass());

        System.out.println("On screen: " + shown.getClass().getName());
        for (String text : visibleTexts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent names its target only as a class name string, so the class is loaded by name
        // and checked to be an Activity; setup() then creates, starts and resumes it.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
