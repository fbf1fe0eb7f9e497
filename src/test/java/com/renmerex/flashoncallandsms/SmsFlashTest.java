/*
 * Robolectric tests of SMS flashing: the SMS settings screen's seek bars and test row, and
 * SmsFlashService started by an SMS broadcast or directly. Settings are changed through the screen
 * or written into the default preferences, the service's intent handling runs on the test thread,
 * and FlashShadow counts each lit flash. The h2000dp qualifier gives a tall screen for the
 * settings list.
 */
package com.renmerex.flashoncallandsms;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renmerex.flashoncallandsms.service.SmsFlashService;
import com.renmerex.flashoncallandsms.service.SmsFlashTestService;
import com.renmerex.flashoncallandsms.utils.MyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SmsFlashTest extends TestSupport {

    /**
     * Running the main looper lets work queued while the screen opens finish before the bars are
     * used.
     */
    private SmsSetting openScreen() {
        SmsSetting screen = Robolectric.buildActivity(SmsSetting.class).setup().get();
        idleMain();
        return screen;
    }

    @Test
    public void smsScreenShowsItsRowsAndSavesClampedValues() {
        SmsSetting screen = openScreen();
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Flash on incoming SMS", "Battery percentage", "Number of blinks", "Flash on time",
                "Flash off time", "Test SMS flash")));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

        ((SeekBar) screen.findViewById(R.id.seekBar_flash_blinking)).setProgress(0);
        // Progress 0 on the blink bar saves and shows 1, so at least one blink is always stored.
        assertEquals(1, preferences.getInt(screen.getString(R.string.SMS_NO_FLASH_BLINKING), 0));
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_flash_blinking)).getText().toString());

        ((SeekBar) screen.findViewById(R.id.seekBar_sms_battery_percentage)).setProgress(30);
        // Progress 30 is in range, so it is saved unchanged and shown with a percent sign.
        assertEquals(30, preferences.getInt(screen.getString(R.string.SMS_BATTERY_PERCENTAGE), 0));
        assertEquals("30%", ((TextView) screen.findViewById(R.id.textValueBatteryPercent)).getText().toString());

        ((SeekBar) screen.findViewById(R.id.seekBar_flash_off_time_sms)).setProgress(20);
        // Off time 20 is below the floor, so 50 is stored and shown.
        assertEquals(50, preferences.getInt(screen.getString(R.string.SMS_FLASH_OFF_TIME), 0));
        assertEquals("50 ms", ((TextView) screen.findViewById(R.id.tv_flash_off_progress_sms)).getText().toString());
    }

    @Test
    public void testRowBlinksTheSavedNumberOfTimesWithTheSavedTimesOnEveryTap() throws Exception {
        SmsSetting screen = openScreen();
        ((SeekBar) screen.findViewById(R.id.seekBar_flash_blinking)).setProgress(2);
        ((SeekBar) screen.findViewById(R.id.seekBar_flash_on_time_sms)).setProgress(200);

        click(screen.getWindow().getDecorView(), "Test SMS flash");
        ServiceController<? extends IntentService> test = startedService();
        assertEquals(SmsFlashTestService.class, test.get().getClass());
        // Two blinks of 200 ms on and 50 ms off take at least 2 × 250 = 500 ms, that is
        // 500,000,000 ns, so the handler really waits between steps.
        long start = System.nanoTime();
        handle(test);
        assertTrue(System.nanoTime() - start >= 2 * (200 + 50) * 1000000L);
        assertEquals(2, FlashShadow.flashes.get());
        // A second tap while the service still runs is handled by the same service.
        handle(test);
        assertEquals(4, FlashShadow.flashes.get());
    }

    @Test
    public void incomingSmsBlinksTheSavedNumberOfTimesWhenAllowed() throws Exception {
        // The broadcast carries no extras, since SmsReceiver starts the service for any intent it
        // receives.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        idleMain();
        ServiceController<? extends IntentService> flash = startedService();
        assertEquals(SmsFlashService.class, flash.get().getClass());
        handle(flash);
        // Each handled intent under default settings lights three blinks.
        assertEquals(3, FlashShadow.flashes.get());
        handle(flash);
        assertEquals(6, FlashShadow.flashes.get());

        // A threshold of 50 with the battery at 40 lights nothing. Back at full charge, the master
        // switch turned off also blocks the flash, so the count stays at 6.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.SMS_BATTERY_PERCENTAGE), 50).commit();
        setBattery(40);
        handle(flash);
        setBattery(100);
        MyPreference.getInstance(app).setPowerButtonPref(false);
        handle(flash);
        flash.destroy();
        assertEquals(6, FlashShadow.flashes.get());
    }

    @Test
    public void theSmsAlertLockScreenAndRingerModeSettingsAllCount() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // The service is started directly, so only the SMS settings decide whether it flashes.
        app.startService(new Intent(app, SmsFlashService.class));
        ServiceController<? extends IntentService> flash = startedService();

        // Alert off, then lock-screen-only while unlocked, then silent-mode flashing off under a
        // silent ringer: each of the three setups blocks the flash.
        preferences.edit().putBoolean(app.getString(R.string.SMS_ALERT), false).commit();
        handle(flash);
        preferences.edit().putBoolean(app.getString(R.string.SMS_ALERT), true)
                .putBoolean(app.getString(R.string.SMS_FLASH_LOCK_SCREEN_ONLY), true).commit();
        handle(flash);
        preferences.edit().putBoolean(app.getString(R.string.SMS_FLASH_LOCK_SCREEN_ONLY), false)
                .putBoolean(app.getString(R.string.SMS_FLASH_SILENT_MODE), false).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        handle(flash);
        assertEquals(0, FlashShadow.flashes.get());
        // A normal ringer lets the last setup through, giving the default 3 blinks.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        handle(flash);
        assertEquals(3, FlashShadow.flashes.get());
    }
}
