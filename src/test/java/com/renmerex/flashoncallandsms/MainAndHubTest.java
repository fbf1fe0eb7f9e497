/*
 * Robolectric tests of the main screen and the settings hub: the master switch and its effect on
 * ringing, the hub's buttons, the accessibility prompt's two buttons, and the promo tiles' store
 * links. Activities are built with setup(), taps go through TestSupport's text-based click, and
 * each started activity is read back from the shadow's queue of started intents.
 */
package com.renmerex.flashoncallandsms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Switch;

import com.renmerex.flashoncallandsms.utils.MyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainAndHubTest extends TestSupport {

    @Test
    public void masterSwitchTurnsCallFlashOffAndOnAndIsShownOnReopen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Switch power = main.findViewById(R.id.switchPower);
        // With fresh preferences the switch opens checked.
        assertTrue(power.isChecked());

        // One tap clears the stored flag, and a ring then starts no service at all.
        power.performClick();
        assertFalse(MyPreference.getInstance(app).isPowerButtonEnable());
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(app).getNextStartedService());

        // A newly built screen reads the stored flag, so it opens unchecked.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        power = reopened.findViewById(R.id.switchPower);
        assertFalse(power.isChecked());
        // A second tap turns the flag back on, and the next ring lights the flash.
        power.performClick();
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        handle(startedService());
        assertTrue(FlashShadow.flashes.get() > 0);
    }

    @Test
    public void hubButtonsOpenTheirScreensAtOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), "Settings");
        Intent hub = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), hub.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, hub).setup().get();
        View screen = setting.getWindow().getDecorView();
        // Pairs of button label and the activity class that button must open.
        String[][] buttons = {
                {"Flash on call", FlashOnCallSetting.class.getName()},
                {"Flash on SMS", SmsSetting.class.getName()},
                {"Torch", TorchActivity.class.getName()},
                {"WhatsApp and other apps", WhatsAppSetting.class.getName()}};
        for (String[] button : buttons) {
            click(screen, button[0]);
            // getNextStartedActivity consumes one intent, so each check reads only its own
            // button's start.
            assertEquals(button[1], shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void accessibilityPromptOkOpensSettingsAndCancelOnlyCloses() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View screen = setting.getWindow().getDecorView();

        // "Other apps" shows a dialog; OK must open the system accessibility settings once the
        // main looper has run the posted work.
        click(screen, "Other apps");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMain();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(setting).getNextStartedActivity().getAction());

        // Cancel only dismisses: the dialog closes and no activity is started.
        click(screen, "Other apps");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMain();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void promoTilesOpenTheirStorePages() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertStorePages(setting,
                R.id.layoutOLauncher, "com.example.themes",
                R.id.layoutMuslimGuide, "com.example.guide",
                R.id.layoutSmartMagnifier, "com.example.magnifier");
    }

    /** Taps each tile in turn and checks the store page it opens: pairs of view id and app id. */
    static void assertStorePages(android.app.Activity activity, Object... tiles) {
        // Steps by two through pairs of view id and app id; a list of odd length would fail on
        // tiles[i + 1].
        for (int i = 0; i < tiles.length; i += 2) {
            activity.findViewById((Integer) tiles[i]).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // Each page is the Play Store web details URL with the app id appended as the id
            // parameter.
            assertEquals("https://play.google.com/store/apps/details?id=" + tiles[i + 1], page.getDataString());
        }
    }
}
