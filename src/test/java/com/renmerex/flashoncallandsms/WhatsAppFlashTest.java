/*
 * Robolectric tests of the WhatsApp flash feature. They cover the settings screen's seek bars (the
 * saved preference and the label beside each), the test button that starts
 * WhatsAppFlashTestService with the chosen delays, and NotificationListener. For each posted
 * notification, the listener picks the call or the message flash service from the app package and
 * the notification text, ignores notifications without text, and stops the call service when its
 * notification is removed. Services are run to completion with handle(...), and the flashes are
 * then counted through FlashShadow. The h2000dp qualifier gives a 2000dp-tall screen, so every
 * settings row fits without scrolling.
 */
package com.renmerex.flashoncallandsms;

import android.app.IntentService;
import android.app.Notification;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renmerex.flashoncallandsms.service.NotificationListener;
import com.renmerex.flashoncallandsms.service.WhatsAppCallFlashService;
import com.renmerex.flashoncallandsms.service.WhatsAppFlashTestService;
import com.renmerex.flashoncallandsms.service.WhatsAppSmsFlashService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WhatsAppFlashTest extends TestSupport {

    /**
     * idleMain() runs tasks already posted to the main looper, such as the ad view's deferred
     * load-failure callback. Without it, the banner check would run before the callback has hidden
     * the banner.
     */
    private WhatsAppSetting openScreen() {
        WhatsAppSetting screen = Robolectric.buildActivity(WhatsAppSetting.class).setup().get();
        idleMain();
        return screen;
    }

    @Test
    public void whatsAppScreenShowsItsRowsSavesValuesAndHidesTheFailedBanner() {
        WhatsAppSetting screen = openScreen();
        assertEquals(View.GONE, screen.findViewById(R.id.adView_whatsApp).getVisibility());
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Flash on WhatsApp and other apps", "Battery percentage", "Number of blinks",
                "Flash on time", "Flash off time", "Test WhatsApp flash")));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

        ((SeekBar) screen.findViewById(R.id.seekBar_whatsApp_blinking_on_time)).setProgress(120);
        // On-time progress is stored unchanged and shown with an " ms" suffix, so 120 gives "120
        // ms".
        assertEquals(120, preferences.getInt(screen.getString(R.string.WHATSAPP_FLASH_BLINKING_ON_TIME), 0));
        assertEquals("120 ms", ((TextView) screen.findViewById(R.id.tv_whatsApp_blinking_on_progress)).getText().toString());

        ((SeekBar) screen.findViewById(R.id.seekBar_whatsApp_battery_percent)).setProgress(3);
        // Battery progress 3 is saved and shown as 5. The screen therefore converts progress into
        // a percentage rather than storing it raw, and this test pins 3 to 5.
        assertEquals(5, preferences.getInt(screen.getString(R.string.WHATSAPP_BATTERY_PERCENTAGE), 0));
        assertEquals("5 %", ((TextView) screen.findViewById(R.id.textValueWhatsApp_battery_percent)).getText().toString());
    }

    @Test
    public void testRowBlinksFiveTimesWithTheSavedWhatsAppTimes() throws Exception {
        WhatsAppSetting screen = openScreen();
        ((SeekBar) screen.findViewById(R.id.seekBar_whatsApp_blinking_on_time)).setProgress(80);
        ((SeekBar) screen.findViewById(R.id.seekBar_whatsApp_blinking_off_time)).setProgress(90);

        click(screen.getWindow().getDecorView(), "Test WhatsApp flash");
        ServiceController<? extends IntentService> test = startedService();
        assertEquals(WhatsAppFlashTestService.class, test.get().getClass());
        // The delays reach the service as intent extras taken from the two seek bars, 80 and 90.
        // Five flashes are expected from the test run.
        assertEquals(80, test.getIntent().getIntExtra("flashOnDelay", 0));
        assertEquals(90, test.getIntent().getIntExtra("flashOffDelay", 0));
        handle(test);
        assertEquals(5, FlashShadow.flashes.get());
    }

    @Test
    public void whatsAppMessageBlinksTheSavedNumberOfTimesWithTheWhatsAppTimes() throws Exception {
        // commit() writes synchronously, so the service already sees 2 blinks and a 200 ms on time
        // when it runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.WHATSAPP_FLASH_NO_BLINKING), 2)
                .putInt(app.getString(R.string.WHATSAPP_FLASH_BLINKING_ON_TIME), 200).commit();
        listener().onNotificationPosted(notification("com.whatsapp", "Ann", "See you at 6"));
        ServiceController<? extends IntentService> flash = startedService();
        assertEquals(WhatsAppSmsFlashService.class, flash.get().getClass());

        long start = System.nanoTime();
        handle(flash);
        // This is a lower bound on the run time: 2 blinks × (200 ms on + 50 ms) = 500 ms, or
        // 500,000,000 ns. A run faster than this means the on time was not honoured.
        assertTrue(System.nanoTime() - start >= 2 * (200 + 50) * 1000000L);
        assertEquals(2, FlashShadow.flashes.get());
    }

    @Test
    public void whatsAppVoiceCallBlinksUntilItsNotificationIsRemoved() throws Exception {
        NotificationListener listener = listener();
        StatusBarNotification call = notification("com.whatsapp", "Ann", "Incoming voice call");
        listener.onNotificationPosted(call);
        ServiceController<? extends IntentService> flash = startedService();
        assertEquals(WhatsAppCallFlashService.class, flash.get().getClass());
        handle(flash);
        // Nothing removes the call notification before handle() returns, so the service runs until
        // its own end. The test pins the count at 58.
        assertEquals(58, FlashShadow.flashes.get());

        // Removing the call's notification must send a stop to the call service.
        listener.onNotificationRemoved(call);
        assertEquals(WhatsAppCallFlashService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void otherAppsStartTheSameServicesAndATextlessNotificationIsIgnored() throws Exception {
        // Each row gives the package, title, text and expected service class. In the imo call row
        // the word "call" appears only in the title, so call detection for that app has to read
        // the title. Messages from the messaging app go only to the message service.
        Object[][] cases = {
                {"com.facebook.orca", "Bob", "Calling from Messenger", WhatsAppCallFlashService.class},
                {"com.facebook.orca", "Bob", "Hi there", WhatsAppSmsFlashService.class},
                {"com.imo.android.imoim", "imo call", "Bob", WhatsAppCallFlashService.class},
                {"com.imo.android.imoim", "Bob", "Hi there", WhatsAppSmsFlashService.class},
                {"com.google.android.apps.messaging", "Bob", "Hi there", WhatsAppSmsFlashService.class}};
        for (Object[] c : cases) {
            // A new listener is built for every row, so no row depends on state left by an earlier
            // one.
            listener().onNotificationPosted(notification((String) c[0], (String) c[1], (String) c[2]));
            // Arrays.toString(c) names the failing row. getNextStartedService() consumes each
            // start, so each row checks only its own service.
            assertEquals(Arrays.toString(c), ((Class<?>) c[3]).getName(),
                    shadowOf(app).getNextStartedService().getComponent().getClassName());
        }

        // A notification with null text must start no service at all.
        listener().onNotificationPosted(notification("com.whatsapp", "Ann", null));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withTheWhatsAppAlertOffNeitherServiceLightsTheFlashNorWhenItStops() throws Exception {
        // With the WhatsApp alert turned off, both services are still started, run and destroyed.
        // No camera may be opened on either the blinking path or the teardown path.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.INCOMING_ALERT_WHATSAPP_SETTING), false).commit();
        NotificationListener listener = listener();
        listener.onNotificationPosted(notification("com.whatsapp", "Ann", "Incoming voice call"));
        ServiceController<? extends IntentService> call = startedService();
        listener.onNotificationPosted(notification("com.whatsapp", "Ann", "See you at 6"));
        ServiceController<? extends IntentService> message = startedService();
        handle(call);
        handle(message);
        call.destroy();
        message.destroy();
        assertTrue(FlashShadow.opened.isEmpty());
    }

    @Test
    public void aDismissedMessageLeavesTheNextMessageToBlink() {
        NotificationListener listener = listener();
        StatusBarNotification message = notification("com.whatsapp", "Ann", "See you at 6");
        listener.onNotificationPosted(message);
        listener.onNotificationRemoved(message);
        // The start caused by the first message is discarded, so the assertion below sees only
        // what the second notification started.
        shadowOf(app).clearStartedServices();
        // After a message is dismissed, a message from another app must still start the message
        // flash service.
        listener.onNotificationPosted(notification("com.facebook.orca", "Bob", "Hi there"));
        assertEquals(WhatsAppSmsFlashService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private NotificationListener listener() {
        return Robolectric.buildService(NotificationListener.class).create().get();
    }

    /**
     * The package is passed as both the package and the op package, with id 1 and a null tag. The
     * title goes into EXTRA_TITLE, and the text goes into EXTRA_TEXT as given, so null models a
     * notification without text.
     */
    private static StatusBarNotification notification(String packageName, String title, String text) {
        Notification notification = new Notification();
        notification.extras.putString(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, 0);
    }
}
