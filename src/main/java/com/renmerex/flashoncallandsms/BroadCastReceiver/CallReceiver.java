/*
 * Maps the call events that PhonecallReceiver dispatches onto starting and stopping
 * CallFlashService, acting only while MyPreference.isPowerButtonEnable() returns true. A ring
 * starts the service, and an outgoing call going off-hook or an unanswered ring stops it. An
 * answered incoming call is stopped in the base class's off-hook branch, so the two ended
 * callbacks only log.
 */
package com.renmerex.flashoncallandsms.BroadCastReceiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renmerex.flashoncallandsms.service.CallFlashService;
import com.renmerex.flashoncallandsms.utils.MyPreference;

import java.util.Date;

public class CallReceiver extends PhonecallReceiver {

    /**
     * Reached on the change into ringing; repeated ringing broadcasts are dropped by the base
     * class, so the service is started once per ring.
     */
    @Override
    protected void onIncomingCallStarted(Context ctx, String number, Date start) {


        if (MyPreference.getInstance(ctx).isPowerButtonEnable())
        {
            Intent intent = new Intent(ctx, CallFlashService.class);
            ctx.startService(intent);
        }

    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {

        if (MyPreference.getInstance(ctx).isPowerButtonEnable())
        {
            Intent intent = new Intent(ctx, CallFlashService.class);
            ctx.stopService(intent);
        }
    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {



        Log.d("flashlog","incoming call is ended");
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {

        Log.d("flashlog","on out going call is ended");
    }

    /**
     * Reached when ringing goes straight to idle, so the service started at ringing is stopped
     * here.
     */
    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {


        if (MyPreference.getInstance(ctx).isPowerButtonEnable())
        {
            Intent intent = new Intent(ctx, CallFlashService.class);
            ctx.stopService(intent);
        }
    }

}
