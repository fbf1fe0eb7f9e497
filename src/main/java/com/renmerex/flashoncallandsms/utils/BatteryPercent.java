/*
 * Gives the battery charge in whole percent, as a static helper that needs only a Context.
 */
package com.renmerex.flashoncallandsms.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryPercent {

    /*
    battery level in percent, read from the sticky battery broadcast
  */

    public static int getBatteryPercentage(Context context) {

        // With a null receiver nothing stays registered; the call only returns the current sticky
        // intent.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer division truncates: level 2 on scale 3 gives 200 / 3 = 66.
        return level * 100 / scale;
    }
}
