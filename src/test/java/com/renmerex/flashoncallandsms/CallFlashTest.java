/*
 * Robolectric tests of call flashing: the call settings screen's seek bars and test row, and
 * CallFlashService started by phone-state broadcasts or directly. Each test drives the app through
 * its own paths and then reads FlashShadow's counter, where every lit preview adds one.
 * TestSupport's handle runs the service's intent handling on the test thread. The h2000dp
 * qualifier gives a tall screen for the settings list.
 */
package com.renmerex.flashoncallandsms;

import android.app.IntentService;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renmerex.flashoncallandsms.service.CallFlashService;
import com.renmerex.flashoncallandsms.service.CallFlashTestService;
import com.renmerex.flashoncallandsms.utils.MyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CallFlashTest extends TestSupport {

    /** All of CallFlashService's pattern: 58 times on, each followed by off. */
    private static final int WHOLE_PATTERN = 58;

    @Test
    public void seekBarsSaveTheirClampedValuesWhereTheServicesReadThem() {
        // All five rows must be visible by label before the seek bars are looked up.
        FlashOnCallSetting screen = Robolectric.buildActivity(FlashOnCallSetting.class).setup().get();
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "Flash on incoming call", "Battery percentage", "Flash on time", "Flash off time", "Test call flash")));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

        SeekBar onTime = screen.findViewById(R.id.seekBar_flash_on_time_incoming_call);
        onTime.setProgress(300);
        // Reading the saved value both raw and through MyPreference shows that the bar and
        // MyPreference use the same key in the default preferences.
        assertEquals(300, preferences.getInt(screen.getString(R.string.FLASH_CALL_BLINKING_ON_TIME), 0));
        assertEquals(300L, (long) MyPreference.getInstance(app).getCallBlinkingOnDelay());
        // Progress 10 is below the floor, so the bar is pushed to 50, and the label and the saved
        // delay follow.
        onTime.setProgress(10);
        assertEquals(50, onTime.getProgress());
        assertEquals("50 ms", text(screen, R.id.tv_flash_on_progress_incoming_call));
        assertEquals(50L, (long) MyPreference.getInstance(app).getCallBlinkingOnDelay());

        ((SeekBar) screen.findViewById(R.id.seekBar_flash_off_time_call)).setProgress(120);
        // The off-time label has no space before "ms", unlike the on-time label; the test pins
        // each format as the screen shows it.
        assertEquals("120ms", text(screen, R.id.tv_flash_off_progress_incoming_call));
        assertEquals(120L, (long) MyPreference.getInstance(app).getCallBlinkingOffDelay());

        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(2);
        // Progress 2 on the battery bar stores 5, so the saved threshold never goes below 5.
        assertEquals(5, preferences.getInt(screen.getString(R.string.BATTERY_PERCENTAGE_PREFERENCE), 0));
        assertEquals("5%", text(screen, R.id.textValue));
        assertEquals("Flash will not blink when battery is less than 5%", text(screen, R.id.textSummary));
    }

    @Test
    public void testRowBlinksFourTimesWithTheSavedTimes() throws Exception {
        FlashOnCallSetting screen = Robolectric.buildActivity(FlashOnCallSetting.class).setup().get();
        ((SeekBar) screen.findViewById(R.id.seekBar_flash_on_time_incoming_call)).setProgress(60);
        ((SeekBar) screen.findViewById(R.id.seekBar_flash_off_time_call)).setProgress(70);

        // The tap must start the test service with the times just set, 60 and 70, carried as
        // extras.
        click(screen.getWindow().getDecorView(), "Test call flash");
        ServiceController<? extends IntentService> test = startedService();
        assertEquals(CallFlashTestService.class, test.get().getClass());
        assertEquals(60, test.getIntent().getIntExtra("flashOnDelay", 0));
        assertEquals(70, test.getIntent().getIntExtra("flashOffDelay", 0));
        handle(test);
        // One test tap lights the flash exactly four times.
        assertEquals(4, FlashShadow.flashes.get());
    }

    @Test
    public void ringingBlinksOnlyWhileTheBatteryIsAtOrAboveTheSetting() throws Exception {
        // Idle is sent before ringing, as a real call begins; the ringing broadcast is what starts
        // the service.
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        ServiceController<? extends IntentService> flash = startedService();
        assertEquals(CallFlashService.class, flash.get().getClass());
        handle(flash);
        // With default settings and a full battery, the whole 58-step pattern runs once.
        assertEquals(WHOLE_PATTERN, FlashShadow.flashes.get());

        // Threshold 50 with battery 49: the handled intent lights nothing, so the count stays at
        // one pattern.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.BATTERY_PERCENTAGE_PREFERENCE), 50).commit();
        setBattery(49);
        handle(flash);
        assertEquals(WHOLE_PATTERN, FlashShadow.flashes.get());
        // At exactly 50 the battery meets the setting, so a second full pattern runs.
        setBattery(50);
        handle(flash);
        flash.destroy();
        assertEquals(2 * WHOLE_PATTERN, FlashShadow.flashes.get());
    }

    @Test
    public void theCallAlertLockScreenAndRingerModeSettingsAllCount() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // The service is started directly rather than by a broadcast, so only the settings decide
        // whether it flashes.
        app.startService(new Intent(app, CallFlashService.class));
        ServiceController<? extends IntentService> flash = startedService();

        preferences.edit().putBoolean(app.getString(R.string.INCOMING_CALL_PREF_SETTING), false).commit();
        handle(flash);
        assertEquals(0, FlashShadow.flashes.get());

        preferences.edit().putBoolean(app.getString(R.string.INCOMING_CALL_PREF_SETTING), true)
                .putBoolean(app.getString(R.string.FLASH_ON_LOCK_SCREEN_FOR_CALL_ONLY), true).commit();
        handle(flash);
        assertEquals(0, FlashShadow.flashes.get());
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        handle(flash);
        assertEquals(WHOLE_PATTERN, FlashShadow.flashes.get());

        // With normal-mode ringing off, a normal ringer adds nothing, while a silent ringer adds
        // another full pattern.
        preferences.edit().putBoolean(app.getString(R.string.FLASH_NORMAL_MODE_RINGING), false).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        handle(flash);
        assertEquals(WHOLE_PATTERN, FlashShadow.flashes.get());
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        handle(flash);
        assertEquals(2 * WHOLE_PATTERN, FlashShadow.flashes.get());
    }

    @Test
    public void aCameraThatFailsToLightIsReleased() throws Exception {
        // Every preview now throws, so nothing lights; the test only checks that a camera was
        // opened and that each opened camera ends up released.
        FlashShadow.failing = true;
        app.startService(new Intent(app, CallFlashService.class));
        ServiceController<? extends IntentService> flash = startedService();
        handle(flash);
        flash.destroy();
        assertFalse(FlashShadow.opened.isEmpty());
        assertCamerasReleased();
    }

    @Test
    public void pickupMissedAndOutgoingCallsStopTheFlash() throws Exception {
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        ServiceController<? extends IntentService> flash = startedService();
        // A 20 ms on time stretches the pattern to about 58 × (20 + 1) ms, roughly 1.2 s, so the
        // off-hook broadcast arrives mid-blink.
        MyPreference.getInstance(app).setCallBlinkingOnDelay(20);
        Thread worker = blinkInBackground(flash);
        // Answering must request a stop. After destroy, the worker has to end within 2 s, having
        // lit fewer than the whole pattern.
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertStopped();
        flash.destroy();
        worker.join(2000);
        assertFalse(worker.isAlive());
        assertTrue(FlashShadow.flashes.get() < WHOLE_PATTERN);

        // Ringing followed by idle with no off-hook is a missed call, and it must also stop the
        // service.
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        assertStopped();

        // An outgoing call that goes off-hook stops the service as well.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550199"));
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertStopped();
    }

    /**
     * Each call consumes one recorded stop request, so repeated checks see successive stops.
     */
    private void assertStopped() {
        assertEquals(CallFlashService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
