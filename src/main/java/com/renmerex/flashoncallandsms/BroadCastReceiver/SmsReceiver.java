package com.renmerex.flashoncallandsms.BroadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renmerex.flashoncallandsms.service.SmsFlashService;

/**
 * Starts SmsFlashService for every incoming SMS; the service checks the master switch and the SMS
 * settings itself.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, SmsFlashService.class));
    }
}
